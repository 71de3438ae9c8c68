/*
 * Receives JPush broadcasts and branches on the intent action. Registration, rich-push and
 * connection events are only logged. A custom message becomes a local notification plus an in-app
 * broadcast, and a delivered notification is rebroadcast with its id. An opened notification
 * starts MainActivity carrying the push extras. onReceive stores the Context in a field before
 * dispatching, because getNotificationDefaults reads preferences through that field rather than a
 * parameter. Tapping the locally built notification goes to NotificationReceiver.
 */
package com.welrara.expressdelivery.message.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.common.utils.NotificationUtils;
import com.common.utils.ObjectUtils;
import com.common.utils.PreferenceUtils;
import com.welrara.expressdelivery.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This must run before showNotification, since getNotificationDefaults reads preferences
        // through this field.
        this.context = context;

        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            showNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");

            onNotificationReceived(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");

            Intent i = new Intent(context, MainActivity.class);
            i.putExtras(bundle);
            // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
            // removes any activities above an existing MainActivity so it ends up on top.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);


        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Reads as false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


    /**
     * 推送通知
     */
    private void showNotification(Context mContext, Bundle bundle) {

        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);

        Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        msgIntent.putExtra("message", message);
        // Extras are forwarded only when they parse as a non-empty JSON object. An empty object,
        // malformed JSON or a missing value sends the in-app broadcast with just the message.
        if (!ObjectUtils.isEmpty(extras)) {
            try {
                JSONObject extraJson = new JSONObject(extras);
                if (extraJson.length() > 0) {
                    msgIntent.putExtra("extras", extras);
                }
            } catch (JSONException e) {

            }

        }
        Intent receiverIntent = new Intent(mContext, NotificationReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, updated in place. receiverIntent has no extras, so every tap hands
        // NotificationReceiver the same bare intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Sound and vibration come from the two user preferences, read at the moment each
        // notification is shown.
        NotificationUtils.showNotification(mContext, title, message, getNotificationDefaults(), pendingIntent);
        mContext.sendBroadcast(msgIntent);

    }

    /**
     * Maps the SET_SOUND and SET_ZENDONG preferences to Notification default flags: both on gives
     * sound and vibrate, exactly one on gives just that one, and both off gives 0 (no defaults).
     */
    private int getNotificationDefaults() {
        if (PreferenceUtils.getBoolean(context, "SET_SOUND")
                && PreferenceUtils.getBoolean(context, "SET_ZENDONG")) {
            return Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        } else if (!PreferenceUtils.getBoolean(context, "SET_ZENDONG")
                && PreferenceUtils.getBoolean(context, "SET_SOUND")) {
            return Notification.DEFAULT_SOUND;
        } else if (!PreferenceUtils.getBoolean(context, "SET_SOUND")
                && PreferenceUtils.getBoolean(context, "SET_ZENDONG")) {
            return Notification.DEFAULT_VIBRATE;
        } else {
            return 0;
        }
    }

    private void onNotificationReceived(Context context, Bundle bundle) {
        // Bundle.getInt gives 0 when the notification id extra is missing.
        int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        msgIntent.putExtra("notifactionId", notificationId);
        context.sendBroadcast(msgIntent);
    }

}
