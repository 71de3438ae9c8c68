package com.common.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * App-wide toasts. init keeps the application context; one Toast is reused so a new message
 * replaces the one on screen instead of queueing behind it.
 */
public class ToastManager {

    private static Context appContext;
    private static Toast toast;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(appContext, msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
