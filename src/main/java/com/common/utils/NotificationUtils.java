package com.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.common.R;

/**
 * 通知工具类.
 */
public class NotificationUtils {
    /**
     * 显示通知
     *
     * @param context      context
     * @param title        信息标题
     * @param content      信息内容
     * @param defaults     声音，震动，闪光等通知的默认效果
     * @param pendingIntent intent
     */
    public static void showNotification(Context context,
                                        String title,
                                        String content,
                                        int defaults,
                                        PendingIntent pendingIntent) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_app))
                .setSmallIcon(R.mipmap.icon_app)
                .setTicker("消息来了")
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false);


        //选择是否根据模式发送notification
        if (defaults != 0) {
            // Pass 0 to set no default sound, vibration or light; any other value (-1 for all of
            // them) is used as the defaults flags.
            builder.setDefaults(defaults);
        }

        // A null intent is skipped, leaving the notification without a content intent.
        if (ObjectUtils.isNotEmpty(pendingIntent)) {
            builder.setContentIntent(pendingIntent);
        }

        //通过builder.build()方法生成Notification对象,并发送通知,id=0
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 0: each call replaces the previous notification instead of adding another.
        notificationManager.notify(0, notification);
    }
}
