/*
 * Holds one view result: id, title and name, the ids previd and nextid, a sort value, a pay flag,
 * gold and sumgold amounts, a novel URL and a string array. Every member is a plain getter or
 * setter with no checks. Until set, ints stay 0, and the array and strings stay null.
 */
package com.lorsaria.qudian.bean;

public class View_result {

    private int gold;
    private int id;
    /**
     * Kept by reference: setList stores the caller's array and getList hands back that same array.
     */
    private String[] list;
    private String name;
    private int nextid;
    private String novel_url;
    private int pay;
    /**
     * Stored as int here, while BookList keeps previd as a long, so copying this value into
     * BookList widens without loss.
     */
    private int previd;
    private int sort;
    private int sumgold;
    private String title;

    public int getGold() {
        return gold;
    }

    public int getId() {
        return id;
    }

    public String[] getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public int getNextid() {
        return nextid;
    }

    public String getNovel_url() {
        return novel_url;
    }

    public int getPay() {
        return pay;
    }

    public int getPrevid() {
        return previd;
    }

    public int getSort() {
        return sort;
    }

    public int getSumgold() {
        return sumgold;
    }

    public String getTitle() {
        return title;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(String[] list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextid(int nextid) {
        this.nextid = nextid;
    }

    public void setNovel_url(String novel_url) {
        this.novel_url = novel_url;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public void setPrevid(int previd) {
        this.previd = previd;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSumgold(int sumgold) {
        this.sumgold = sumgold;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
