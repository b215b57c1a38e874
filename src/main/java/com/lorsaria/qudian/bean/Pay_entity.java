/*
 * Holds a payment answer as text fields with getters only: a payurl, plus appid, partnerid,
 * prepayid, packages, noncestr, timestamp and sign.
 */
package com.lorsaria.qudian.bean;

public class Pay_entity {

    private String payurl;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String packages;
    private String noncestr;
    /**
     * timestamp is kept as a String, not as a number.
     */
    private String timestamp;
    private String sign;

    public String getPayurl() {
        return payurl;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackages() {
        return packages;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
