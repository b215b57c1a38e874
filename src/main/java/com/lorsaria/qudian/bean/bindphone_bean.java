package com.lorsaria.qudian.bean;

/**
 * 绑定手机的请求：与手机号登录同样的 uid、phone、code
 */
public class bindphone_bean extends Phone_login_bean {
}
