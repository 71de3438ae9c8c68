/*
 * Handles a tap on a locally built push notification by choosing where to land. If the app process
 * is alive and a user is logged in (user id above 0), MainActivity starts in a new task. If no
 * user is logged in, or the app is not alive, every tracked activity is finished and the app is
 * relaunched from its launch entry.
 */
package com.welrara.expressdelivery.message.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.retrofit.entity.DataCenter;
import com.common.utils.AppManager;
import com.common.utils.AppUtils;
import com.common.utils.ObjectUtils;
import com.welrara.expressdelivery.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //判断应用程序是否存活。存活：直接启动主界面   不存活：直接启动启动页
        if (AppUtils.isAppAlive(context,
                AppUtils.getAppPackageName(context))) {
            Intent startIntent = null;
            if (DataCenter.getInstance().getUserId()<=0) {
                //未登录：结束所有页面并重新启动应用
                AppManager.getInstance().finishAllActivities();
                AppUtils.launchApp(context);
            } else {
                startIntent = new Intent(context, MainActivity.class);
            }
            // startIntent stays null on the logged-out path, which has already relaunched the app,
            // so this check prevents a second start.
            if (ObjectUtils.isNotEmpty(startIntent)) {
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startIntent);
            }
        } else {
            //不存活
            AppManager.getInstance().finishAllActivities();
            AppUtils.launchApp(context);
        }
    }
}
