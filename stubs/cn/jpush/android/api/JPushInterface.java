/*
 * Stand-in for JPush's client API (cn.jpush.android.api.JPushInterface): the push service is not
 * served here. It keeps the alias and the stopped state in this process (read them with
 * getAlias() and isPushStopped(Context)). A push arrives as the broadcast the app's receiver
 * declares, with the action and extra names below: whoever plays the push service (a test) sends
 * it with sendMessage, which delivers only while push is not stopped and the alias is the one set.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPush";

    private static boolean debugMode;
    private static volatile String alias;
    private static volatile boolean pushStopped;

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Keeps the alias ("" clears it) and answers with code 0 on the main thread, as the service
     * answers once it has stored it.
     */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        if (debugMode) {
            Log.d(TAG, "alias set to \"" + newAlias + "\"");
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, newAlias, null);
                }
            });
        }
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /**
     * The alias last set (null before any setAlias). Not part of the push SDK: tests read it.
     */
    public static String getAlias() {
        return alias;
    }

    /**
     * The push service sends a custom message to the device under toAlias: unless push is stopped
     * or another alias is set, it arrives as the ACTION_MESSAGE_RECEIVED broadcast. Returns whether
     * it was delivered. Not part of the push SDK: the push service's side, for tests.
     */
    public static boolean sendMessage(Context context, String toAlias, String title, String message) {
        if (pushStopped || toAlias == null || !toAlias.equals(alias)) {
            return false;
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
        return true;
    }
}
