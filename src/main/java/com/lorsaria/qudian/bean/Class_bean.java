package com.lorsaria.qudian.bean;

public class Class_bean {

    public int type;
    public String flag;
    public String key;
    public String source;
    public int android_type;

    public void setType(int type) {
        this.type = type;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setAndroid_type(int android_type) {
        this.android_type = android_type;
    }
}
