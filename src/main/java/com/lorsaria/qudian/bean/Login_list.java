/*
 * Holds an account record as plain properties: identifiers, credentials, a VIP flag and its time,
 * several URLs, two contact strings, an audit marker and a price. Every setter assigns its
 * argument directly with no checks, so any value, including null, is kept as given. Each getter
 * hands that same value back.
 */
package com.lorsaria.qudian.bean;

public class Login_list {

    private String uid;
    private String username;
    private String password;
    /**
     * Stored as an int, unlike is_audit, which is a String, so callers must compare these two
     * flags in different ways.
     */
    private int isvip;
    /**
     * Kept as an unparsed string; no date parsing or validation happens here.
     */
    private String viptime;
    private String novel_url;
    private String whitelist_url;
    private String share_url;
    private String qq;
    private String wx;
    private String is_audit;
    /**
     * Whole-number price, so no fractional part can be held.
     */
    private int price;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getIsvip() {
        return isvip;
    }

    public String getViptime() {
        return viptime;
    }

    public String getNovel_url() {
        return novel_url;
    }

    public String getWhitelist_url() {
        return whitelist_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getQq() {
        return qq;
    }

    public String getWx() {
        return wx;
    }

    public String getIs_audit() {
        return is_audit;
    }

    public int getPrice() {
        return price;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public void setViptime(String viptime) {
        this.viptime = viptime;
    }

    public void setNovel_url(String novel_url) {
        this.novel_url = novel_url;
    }

    public void setWhitelist_url(String whitelist_url) {
        this.whitelist_url = whitelist_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public void setIs_audit(String is_audit) {
        this.is_audit = is_audit;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
