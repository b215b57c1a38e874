/*
 * One list entry with a chapter id, a name and an int type, with getters only.
 */
package com.lorsaria.qudian.bean;

public class Getlist_result {

    private int chapterid;
    private String name;
    private int type;

    public int getChapterid() {
        return chapterid;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
