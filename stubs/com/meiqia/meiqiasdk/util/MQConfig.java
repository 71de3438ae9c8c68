/*
 * Stand-in for Meiqia's SDK setup (com.meiqia.meiqiasdk.util.MQConfig): the customer-service chat
 * is not served here. init needs no server: it gives this process a client id and answers
 * onSuccess. The ui settings are read by the stand-in chat screen.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.util.Log;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig {

    private static String clientId;

    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        if (MQManager.isDebugMode()) {
            Log.d("Meiqia", "init " + appKey + ", client " + clientId);
        }
        if (callback != null) {
            callback.onSuccess(clientId);
        }
    }

    public static class ui {
        /** null keeps the title centred. */
        public static MQTitleGravity titleGravity;
        /** 0 keeps the screen's own back arrow. */
        public static int backArrowIconResId;

        public enum MQTitleGravity {
            LEFT
        }
    }
}
