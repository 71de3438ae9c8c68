/*
 * Stores the application context in a static field when this Application is created, so getContext
 * returns null until onCreate runs, or if this class is not the app's Application.
 */
package com.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * 上下文工具类.
 */
public class ContextUtils extends Application {
    private static Context context;

    /**
     * 获取全局上下文
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
