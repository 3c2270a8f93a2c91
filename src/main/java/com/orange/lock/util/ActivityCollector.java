/*
 * Tracks open activities in a static list. addActivity prunes finishing activities and avoids
 * duplicates before adding; finishAll finishes the remaining activities and empties the list.
 */
package com.orange.lock.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The open activities, so that a logout or an exit can finish them all at once.
 */
public class ActivityCollector {

    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Removing through the iterator avoids a ConcurrentModificationException during the
        // pruning.
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isFinishing()) {
                iterator.remove();
            }
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared only after the loop, because removing entries inside a for-each loop
        // would throw.
        activities.clear();
    }
}
