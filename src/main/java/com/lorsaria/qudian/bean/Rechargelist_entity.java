/*
 * Holds three lists for a recharge screen: liked items with cover, id and name, and two lists of
 * Gold offers, one for gold and one for vip. Both gold and vip share the Gold type, so every offer
 * carries the same fields, viptype included. Lists are stored and returned by reference, with no
 * copying or null handling.
 */
package com.lorsaria.qudian.bean;

import java.util.List;

public class Rechargelist_entity {
    private List<Like> like;

    /**
     * Declared above its field; Java allows members in any order, so this still assigns the gold
     * list.
     */
    public void setGold(List<Gold> gold) {
        this.gold = gold;
    }

    private List<Gold> gold;
    /**
     * Uses the same Gold element type as gold.
     */
    private List<Gold> vip;

    public List<Like> getLike() {
        return like;
    }

    public void setLike(List<Like> like) {
        this.like = like;
    }

    public List<Gold> getGold() {
        return gold;
    }

    public void setVip(List<Gold> vip) {
        this.vip = vip;
    }

    public List<Gold> getVip() {
        return vip;
    }

    /**
     * Non-static inner class: each Like needs an enclosing Rechargelist_entity instance to be
     * created with new.
     */
    public class   Like{

        private String cover;
        private int id;
        private String name;

        public String getCover() {
            return cover;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Non-static inner class describing one offer, with int value, price, buy, give and viptype,
     * plus text and info strings; all amounts are ints, so no fractional prices fit.
     */
    public class   Gold{

        private int value;
        private String text;
        private int price;
        private int buy;
        private int give;
        private String info;
        private int viptype;

        public int getBuy() {
            return buy;
        }

        public int getGive() {
            return give;
        }

        public String getInfo() {
            return info;
        }

        public int getPrice() {
            return price;
        }

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }

        public void setBuy(int buy) {
            this.buy = buy;
        }

        public void setGive(int give) {
            this.give = give;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getViptype() {
            return viptype;
        }

        public void setViptype(int viptype) {
            this.viptype = viptype;
        }
    }
}
