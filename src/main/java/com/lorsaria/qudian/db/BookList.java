/*
 * Stores a book entry that extends LitePal's DataSupport and is also Serializable, so it can be
 * saved to the database and passed around as a serialized object. It keeps a name, a path, a
 * charset, a separate nove_id string, next and previous ids, a begin position and a pay flag.
 */
package com.lorsaria.qudian.db;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class BookList extends DataSupport implements Serializable {

    /**
     * Declared long, but setId takes an int, so ids set through it stay within int range and are
     * widened on assignment.
     */
    private long id; ///ID
    private String bookname; ///小说名称
    private String bookpath; ///路径
    private int nextid;   //下一章id
    /**
     * A long, while nextid is an int, so the two ids have different ranges.
     */
    private long previd;   //上一章id
    /**
     * Stored as a plain string; nothing here checks that it names a valid charset.
     */
    private String charset;
    private String nove_id;
    /**
     * Starts at 0 explicitly, so a new entry holds position 0 until setBegin changes it.
     */
    private long begin=0;
    private int pay;

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public void setNove_id(String nove_id) {
        this.nove_id = nove_id;
    }

    public String getNove_id() {
        return nove_id;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public long getId() {
        return id;
    }

    public String getBookname() {
        return bookname;
    }

    public String getBookpath() {
        return bookpath;
    }

    public int getNextid() {
        return nextid;
    }

    public long getPrevid() {
        return previd;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public void setBookpath(String bookpath) {
        this.bookpath = bookpath;
    }

    public void setNextid(int nextid) {
        this.nextid = nextid;
    }

    public void setPrevid(long previd) {
        this.previd = previd;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }
}
