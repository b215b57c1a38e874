/*
 * Persists one catalogue entry through LitePal, whose DataSupport base maps this class's fields to
 * a table. Each entry holds a title string, a long start position and the path of the book it
 * belongs to.
 */
package com.lorsaria.qudian.db;

import org.litepal.crud.DataSupport;

public class BookCatalogue extends DataSupport {
    private int id;
    private String bookCatalogue;
    /**
     * A long, so start offsets beyond the int range still fit.
     */
    private long bookCatalogueStartPos;
    private String bookpath;


    public String getBookCatalogue() {
        return bookCatalogue;
    }

    public long getBookCatalogueStartPos() {
        return bookCatalogueStartPos;
    }

    public String getBookpath() {
        return bookpath;
    }

    public int getId() {
        return id;
    }

    public void setBookCatalogue(String bookCatalogue) {
        this.bookCatalogue = bookCatalogue;
    }

    public void setBookCatalogueStartPos(long bookCatalogueStartPos) {
        this.bookCatalogueStartPos = bookCatalogueStartPos;
    }

    public void setBookpath(String bookpath) {
        this.bookpath = bookpath;
    }

    public void setId(int id) {
        this.id = id;
    }
}
