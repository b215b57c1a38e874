/*
 * Holds a banner's id and image address, with getters only and no setters.
 */
package com.lorsaria.qudian.bean;

public class Banner_bean {

    private int id;
    private String image_url;

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }
}
