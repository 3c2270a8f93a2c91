package com.orange.lock.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The activity stack used by BaseActivity and BaseFragment: the last added is the current one.
 */
public class ActivityUtil {

    private static ActivityUtil instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityUtil() {
    }

    public static synchronized ActivityUtil getAppManager() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * Finishes the current (last added) activity.
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity on the stack.
     */
    public void AppExit() {
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }
}
