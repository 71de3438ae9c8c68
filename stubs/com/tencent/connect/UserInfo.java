/*
 * Stand-in for the QQ SDK's profile request (com.tencent.connect.UserInfo): QQ sign-in is not
 * served here. getUserInfo answers on the main thread with the profile
 * {ret:0, msg, nickname, gender, figureurl} of the account the token was issued to (see
 * Tencent.setTestAccount), or onError for a token not issued by the stand-in sign-in.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAccounts;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject profile = QQAccounts.profile(token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    listener.onError(new UiError(100030, "access token is not valid", null));
                } else {
                    listener.onComplete(profile);
                }
            }
        });
    }
}
