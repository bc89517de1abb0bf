/*
 * Static list of activities; finishAll finishes each one that is not already finishing and then
 * empties the list.
 */
package com.tellafen.identity.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证流程中打开的页面，流程结束时一起关闭。
 */
public class ActivityCollector {
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Iterating a copy means removeActivity calls made during finishing cannot break the loop
        // with a concurrent modification.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
