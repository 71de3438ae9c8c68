package com.common.utils;

import android.util.Log;

/**
 * 日志工具类.
 */
public class LogUtils {

    /**
     * The tag is the fully qualified class name of the caller.
     */
    public static void logInfo(Object info) {
        String tag = getCallerClassName();
        if (info instanceof Integer) {
            Log.i(tag, info + "");
        } else if (info != null) {
            Log.i(tag, info.toString());
        } else {
            Log.i(tag, "obj == null");
        }
    }

    public static void logError(Object info) {

        String tag = getCallerClassName();

        if (info instanceof Integer) {
            Log.e(tag, info + "");
        } else if (info != null) {
            Log.e(tag, info.toString());
        } else {
            Log.e(tag, "obj == null");
        }
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Debug log; the tag is the fully qualified class name of the caller.
     */
    public static void debug(String msg) {
        Log.d(getCallerClassName(), msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * 获取调用者的 class 名称
     */
    private static String getCallerClassName() {
        // Index 0 is this method, 1 is logInfo, logError or debug(String), 2 is their caller. Calling this from
        // any other depth gives the wrong tag.
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        return stackTraceElements[2].getClassName();
    }
}
