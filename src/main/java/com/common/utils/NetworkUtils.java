/*
 * Answers connectivity questions from the active NetworkInfo; isNetworkOnline needs both
 * isAvailable and isConnected to be true.
 */
package com.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * NetworkUtils 网络状态工具类.
 */
public class NetworkUtils {
    /**
     * 判断网络是否可用和是否已连接(真正的判断网络是否可用).
     */
    public static boolean isNetworkOnline(Context context) {
        // A null context makes both checks false, because getActiveNetworkInfo then returns null.
        return isNetworkAvailable(context) && isNetworkConnected(context);
    }

    /**
     * 概括性判断网络是否可用.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * 验证是否有网络连接,仅供参考.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * NetworkInfo包含着当前活动网络连接的状况描述,即网络可用性.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // For a Context, ObjectUtils.isEmpty is only a null test.
        if (ObjectUtils.isEmpty(context)) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

}
