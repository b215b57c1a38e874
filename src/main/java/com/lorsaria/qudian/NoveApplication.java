/*
 * Starts the LitePal database when the app process is created, and holds one static list of open
 * activities that every instance of this class hands out.
 */
package com.lorsaria.qudian;

import android.app.Activity;
import android.app.Application;

import org.litepal.LitePal;

import java.util.LinkedList;
import java.util.List;

public class NoveApplication extends Application {

    // 每个页面都 new 一个 NoveApplication，所以登记表是静态的
    private static final ActivityList activities = new ActivityList();

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);  // 本地书库 db/
    }

    /**
     * 打开中的页面登记表
     */
    public ActivityList getActivities() {
        // Returns the same static list, whichever instance is asked.
        return activities;
    }

    public static class ActivityList {

        private final List<Activity> list = new LinkedList<>();

        public void add(Activity activity) {
            // Duplicates are kept, and remove drops only the first match.
            list.add(activity);
        }

        public void remove(Activity activity) {
            list.remove(activity);
        }
    }
}
