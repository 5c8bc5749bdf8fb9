package com.evdevia.zhinengguangai.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The stack of open screens. The base activities add themselves in onCreate and remove
 * themselves in onDestroy; other screens use it to close screens by class or to close all.
 */
public class ActivityUtil {

    private static Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityUtil() {
    }

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the screen from the stack and finishes it unless it is already finishing, so a
     * call from its own onDestroy only removes it.
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open screen of the given class.
     */
    public static void finishActivity(Class<?> cls) {
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public static void finishAllActivity() {
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
