/*
 * Request body with uid, phone and code; bindphone_bean extends it without adding fields.
 */
package com.lorsaria.qudian.bean;

public class Phone_login_bean {

    public String uid;
    public String phone;
    public String code;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
