/*
 * Request body for login: a code, a cid and a source, public and each with a setter.
 */
package com.lorsaria.qudian.bean;

public class Login_bean {

    public String code;
    public String cid;
    public String source;

    public void setCode(String code) {
        this.code = code;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
