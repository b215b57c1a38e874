/*
 * Groups five string values for a payment: source, pay type, value, code and user id. Setters
 * store whatever they receive, and getters return it unchanged.
 */
package com.lorsaria.qudian.bean;

public class Pay_bean {

    private String source;
    private String paytype;
    /**
     * A string rather than a number, so an amount arrives as text and any parsing is left to
     * callers.
     */
    private String value;
    private String code;
    private String uid;

    public String getCode() {
        return code;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getSource() {
        return source;
    }

    public String getUid() {
        return uid;
    }

    public String getValue() {
        return value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
