package com.lorsaria.qudian.enums;

public enum TabbarEnum {
    // 首页
    SHOUYE,
    // 书架
    SHUJIA,
    // 我的
    WODE;
}
