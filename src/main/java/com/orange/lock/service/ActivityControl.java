/*
 * Keeps static, process-wide lists of registered SwitchLockActivity and MainActivity instances, so
 * callers can reach the home screen or close every lock screen at once.
 */
package com.orange.lock.service;

import android.app.Activity;

import com.orange.lock.MainActivity;
import com.orange.lock.SwitchLockActivity;

import java.util.ArrayList;
import java.util.List;

/*
 * 管理Activity
 */

public class ActivityControl {

    public static List<SwitchLockActivity> activitys = new ArrayList<>();
    /**
     * 首页
     */
    public static MainActivity contexts;
    public static List<MainActivity> mainActivity = new ArrayList<>();

    public static void addActivty(SwitchLockActivity mactivity) {
        activitys.add(mactivity);
    }

    public static void addMianActivity(MainActivity mianActivity) {
        mainActivity.add(mianActivity);
    }


    /**
     * Finishes each registered lock activity that is not already finishing; entries stay in the
     * list until removeActivity is called.
     */
    public static void finishAll() {
        if (activitys.size() > 0) {
            for (Activity activity : activitys) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }

            }
        }
    }

    public static MainActivity getMainactivity() {
        // Returns the first MainActivity that was added; throws IndexOutOfBoundsException if none
        // has been registered.
        return mainActivity.get(0);
    }


    public static void removeActivity(SwitchLockActivity switchLockActivity) {
        activitys.remove(switchLockActivity);
    }
}
