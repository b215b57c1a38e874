/*
 * Request body with only a user id and a phone number.
 */
package com.lorsaria.qudian.bean;

public class Sendmsg_bean {

    public String uid;
    public String phone;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
