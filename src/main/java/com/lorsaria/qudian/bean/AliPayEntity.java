/*
 * Holds an order serial and a URL as two plain string properties, each read and written through
 * its own getter and setter.
 */
package com.lorsaria.qudian.bean;

public class AliPayEntity {

    private String order_sn;
    private String url;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getUrl() {
        return url;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
