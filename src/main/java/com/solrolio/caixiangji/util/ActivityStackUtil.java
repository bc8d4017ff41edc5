/*
 * A process-wide registry of open activities held by a lazily created singleton. Activities add
 * and remove themselves, and the finish methods call finish on matching entries and drop them.
 * Both finish loops iterate over a copy, so removing entries during the loop is allowed.
 */
package com.solrolio.caixiangji.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 打开的Activity栈，用于统一关闭页面
 */
public class ActivityStackUtil {

    private static ActivityStackUtil instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityStackUtil() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ActivityStackUtil getInstance() {
        if (instance == null) {
            instance = new ActivityStackUtil();
        }
        return instance;
    }

    /**
     * 入栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 出栈
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭栈中所有该类的Activity
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Only an exact class match counts; subclasses of cls are left open.
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 关闭栈中所有Activity
     */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        // Cleared after the loop, so any removeActivity calls triggered by finish find nothing
        // left to remove.
        activityStack.clear();
    }
}
