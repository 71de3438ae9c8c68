/*
 * Keeps a process-wide stack of live activities behind a lazily created singleton. Code can finish
 * one activity, every activity of a class, or all of them and then end the process. Only
 * activities registered through addActivity are tracked, and finishing them through this class
 * also drops them from the stack.
 */
package com.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * ActivityManger activity管理类.
 */
public class AppManager {

    /**
     * Static and shared by the singleton; it is created with the instance, and again in
     * addActivity if it is still null.
     */
    private static Stack<Activity> activityStack;
    private static volatile AppManager instance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        // Double-checked locking: volatile publishes the fully built instance to other threads,
        // and the inner check stops two threads from each creating one.
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                    activityStack = new Stack<>();
                }
            }
        }
        return instance;
    }

    /**
     * ActivityManger 管理Activity.
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    //结束指定的Activity
    public void finishActivity(Activity activity) {
        if (activityStack != null && activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }


    //结束指定类名的Activity
    public void finishActivity(Class<?> cls) {
        if (activityStack != null) {
            // Iterates over a copy because finishActivity removes entries from the stack, which
            // would break an iterator over it; only exact class matches are finished, not
            // subclasses.
            for (Activity activity : new ArrayList<>(activityStack)) {
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        if (activityStack != null) {
            // Nothing is removed inside this loop, so the stack is iterated directly and cleared
            // once afterwards; activities already finishing are skipped.
            for (Activity activity : activityStack) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            activityStack.clear();
        }
    }

    /**
     * 退出应用程序
     */
    public void exitApp() {
        finishAllActivities();
        System.exit(0);
    }
}
