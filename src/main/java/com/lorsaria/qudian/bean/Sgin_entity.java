/*
 * Holds sign-in state: two int counters, obtain and signs, a list of per-entry records with status
 * and gold, and two task lists, day and novice, which share the Day type. Getters return the
 * stored lists themselves and setters replace them, so callers see the same list objects. Any
 * change a caller makes to a returned list is therefore reflected in this entity.
 */
package com.lorsaria.qudian.bean;

import java.util.List;

public class Sgin_entity {

    private int obtain;
    private int signs;
    private List<Day> day;
    /**
     * Uses the same Day element type as day, so both task lists carry name, intro, status, type,
     * taskid and cover.
     */
    private List<Day> novice;
    private List<Signs_list> signs_list;

    public int getObtain() {
        return obtain;
    }

    public int getSigns() {
        return signs;
    }

    public List<Day> getDay() {
        return day;
    }

    public List<Day> getNovice() {
        return novice;
    }

    public List<Signs_list> getSigns_list() {
        return signs_list;

    }

    public void setObtain(int obtain) {
        this.obtain = obtain;
    }

    public void setSigns(int signs) {
        this.signs = signs;
    }

    public void setDay(List<Day> day) {
        this.day = day;
    }

    public void setNovice(List<Day> novice) {
        this.novice = novice;
    }

    public void setSigns_list(List<Signs_list> signs_list) {
        this.signs_list = signs_list;
    }

    /**
     * Non-static inner class: an instance needs an enclosing Sgin_entity. It holds an int status
     * and an int gold amount.
     */
    public class Signs_list {

        private int status;
        private int gold;

        public int getStatus() {
            return status;
        }

        public int getGold() {
            return gold;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }
    }

    /**
     * Non-static inner class for one task entry; status, type and taskid are ints, while name,
     * intro and cover are strings.
     */
    public class Day {

        private String task_name;
        private String intro;
        private int status;
        private int type;
        private int taskid;
        private String task_cover;

        public String getIntro() {
            return intro;
        }

        public int getStatus() {
            return status;
        }

        public String getTask_cover() {
            return task_cover;
        }

        public String getTask_name() {
            return task_name;
        }

        public int getTaskid() {
            return taskid;
        }

        public int getType() {
            return type;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTask_cover(String task_cover) {
            this.task_cover = task_cover;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public void setTaskid(int taskid) {
            this.taskid = taskid;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
