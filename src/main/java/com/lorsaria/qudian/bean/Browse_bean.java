/*
 * Holds one browsing record: a title's id, name and cover, plus a v_title and a v_id. Every field
 * has a setter, but v_id has no getter.
 */
package com.lorsaria.qudian.bean;

public class Browse_bean {

    private int id;
    private String name;
    private String cover;
    private String v_title;
    private String v_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getV_title() {
        return v_title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setV_title(String v_title) {
        this.v_title = v_title;
    }

    public void setV_id(String v_id) {
        this.v_id = v_id;
    }
}
