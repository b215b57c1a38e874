/*
 * Request body with public fields and a setter for each: user id, item id, cid, source, type,
 * android_type and page number.
 */
package com.lorsaria.qudian.bean;

public class Index_bean {

    public String uid;
    public String id;
    public String cid;
    public String source;
    /**
     * The int fields default to 0 when their setter is not called.
     */
    public int type;
    public int android_type;
    public int page;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAndroid_type(int android_type) {
        this.android_type = android_type;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
