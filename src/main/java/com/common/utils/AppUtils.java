/*
 * Reads the app's own package name from PackageManager, starts the app through its launcher
 * intent, and checks whether a process with a given name is running.
 */
package com.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

/**
 * APP相关工具类.
 */
public class AppUtils {
    /**
     * 获取应用程序PACKAGE_NAME
     */
    public static String getAppPackageName(Context context) {
        String packageName = null;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // Looks up the context's own package, so the result matches
                // context.getPackageName(); null comes back when context is null or the lookup
                // throws.
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
                packageName = info.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageName;
    }

    /**
     * 启动APP.
     */
    public static void launchApp(Context context) {

        PackageManager packageManager = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package has no launcher activity, which
        // the check below handles by printing and returning.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(getAppPackageName(context));
        if (launchIntent == null) {
            System.out.println("APP not found!");
            return;
        }

        context.startActivity(launchIntent);
    }

    /**
     * 通过进程名判断是否在运行.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processInfos
                = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            // Exact match on process name, so a process named "pkg:remote" does not count for
            // "pkg"; the loop returns on the first match.
            if (processInfos.get(i).processName.equals(packageName)) {
                Log.i("NotificationLaunch",
                        String.format("the %s is running, isAppAlive return true", packageName));
                return true;
            }
        }
        Log.i("NotificationLaunch",
                String.format("the %s is not running, isAppAlive return false", packageName));
        return false;
    }
}
