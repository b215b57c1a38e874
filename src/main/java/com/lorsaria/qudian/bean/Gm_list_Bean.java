/*
 * Holds one title in a list answer: id, name, author, three cover addresses, rate, tags and its
 * newest entry, with getters only.
 */
package com.lorsaria.qudian.bean;

public class Gm_list_Bean {

    private int id;
    private String name;
    private String author;
    private String cover;
    /**
     * The three cover fields are kept separate; this class does not choose among them.
     */
    private String cover_across;
    private String cover_vertical;
    private int last;
    private String lastchapter;
    private String rate;
    /**
     * theme_tag stays null unless it is filled.
     */
    private String[] theme_tag;
    /**
     * A nested object whose only field is a name.
     */
    private LatestVolume latestVolume;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getCover_across() {
        return cover_across;
    }

    public String getCover_vertical() {
        return cover_vertical;
    }

    public int getLast() {
        return last;
    }

    public String getLastchapter() {
        return lastchapter;
    }

    public String getRate() {
        return rate;
    }

    public String[] getTheme_tag() {
        return theme_tag;
    }

    public LatestVolume getLatestVolume() {
        return latestVolume;
    }

    public static class LatestVolume {

        private String name;

        public String getName() {
            return name;
        }
    }
}
