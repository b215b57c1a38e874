/*
 * Holds one book entry with author, click count as text, two cover strings, name, id and theme
 * tags. It implements MultiItemEntity from the BaseRecyclerViewAdapterHelper library, so a
 * multi-type adapter can ask each item for its type. Fields are public and also have accessors, so
 * either route reads the same values.
 */
package com.lorsaria.qudian.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Shujs_bean implements MultiItemEntity {

    public String author;
    public String click;
    public String cover_vertical;
    public String cover;
    public String name;
    public int id;
    /**
     * The array is stored and returned by reference; setTheme_tag keeps the caller's array and no
     * copy is made.
     */
    public String[] theme_tag;
    public int itemType;
    public String getAuthor() {
        return author;
    }

    public String getClick() {
        return click;
    }

    public String getCover_vertical() {
        return cover_vertical;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String[] getTheme_tag() {
        return theme_tag;
    }

    /**
     * Returns whatever setItemType stored; an int field defaults to 0, so an item never given a
     * type reports type 0.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setCover_vertical(String cover_vertical) {
        this.cover_vertical = cover_vertical;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTheme_tag(String[] theme_tag) {
        this.theme_tag = theme_tag;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

}
