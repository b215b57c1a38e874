/*
 * Request body with an int type and a user id.
 */
package com.lorsaria.qudian.bean;

public class myBookrack_bean {

    public int type;
    public String uid;

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
