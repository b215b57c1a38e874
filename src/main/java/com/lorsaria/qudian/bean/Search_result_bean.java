/*
 * Request body with a type, a key, a source and an android_type, each public with a setter;
 * Class_bean extends it with a flag.
 */
package com.lorsaria.qudian.bean;

public class Search_result_bean {

    public int type;
    public String key;
    public String source;
    public int android_type;

    public void setType(int type) {
        this.type = type;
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
