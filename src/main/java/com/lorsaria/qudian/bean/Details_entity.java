/*
 * Holds one title's detail answer: its own fields, a first and a latest entry, lists of liked
 * titles and reviews, and adverts. Reviews is also the item type of the full review list in
 * Pinglun_Activity.
 */
package com.lorsaria.qudian.bean;

import java.util.List;

public class Details_entity {

    private int id;
    private String name;
    private String cover;
    private String click;
    private String rate;
    private String intro;
    private int is_sub;
    private String[] theme_tag;
    /**
     * first and latestVolume share the First shape, an id and a title.
     */
    private First first;
    private First latestVolume;
    private List<Like> like;
    private List<Reviews> reviews;
    /**
     * Public and typed by AFragment's nested Data.Adv, unlike the other fields.
     */
    public List<com.lorsaria.qudian.fragments.AFragment.Data.Adv> adv;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getClick() {
        return click;
    }

    public String getRate() {
        return rate;
    }

    public String getIntro() {
        return intro;
    }

    public int getIs_sub() {
        return is_sub;
    }

    public String[] getTheme_tag() {
        return theme_tag;
    }

    public First getFirst() {
        return first;
    }

    public First getLatestVolume() {
        return latestVolume;
    }

    public List<Like> getLike() {
        return like;
    }

    public List<Reviews> getReviews() {
        return reviews;
    }

    public static class First {

        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Has both a comicid and a novelid field, beside a name and a cover.
     */
    public static class Like {

        private int comicid;
        private int novelid;
        private String name;
        private String cover;

        public int getComicid() {
            return comicid;
        }

        public int getNovelid() {
            return novelid;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }
    }

    /**
     * One review; Pinglun_Activity draws its username, created_at, text, like, islike and cover
     * into item_reviews.
     */
    public static class Reviews {

        private int id;
        private String username;
        private String cover;
        private String created_at;
        private String text;
        private int like;
        /**
         * Pinglun_Activity reads 0 as not liked and any other value as liked.
         */
        private int islike;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getCover() {
            return cover;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getText() {
            return text;
        }

        public int getLike() {
            return like;
        }

        public int getIslike() {
            return islike;
        }

        /**
         * These are the only setters in this class, so a review's like count and state can be
         * changed in place after loading.
         */
        public void setLike(int like) {
            this.like = like;
        }

        public void setIslike(int islike) {
            this.islike = islike;
        }
    }
}
