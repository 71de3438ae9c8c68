/*
 * Stand-in for the QQ SDK's entry point (com.tencent.tauth.Tencent): QQ sign-in is not served
 * here. By default the user cancels (IUiListener.onCancel). A test's own call
 * Tencent.setTestAccount(openId, nickname, gender, figureurl) sets the account that signs in; then
 * login answers onComplete with {ret:0, msg, openid, access_token, expires_in} and UserInfo gives
 * that account's profile. Replies come on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAccounts;
import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Test only: the QQ account that signs in from now on.
     */
    public static void setTestAccount(String openId, String nickname, String gender, String figureurl) {
        QQAccounts.setAccount(openId, nickname, gender, figureurl);
    }

    /**
     * Test only: no account signs in any more (the user cancels).
     */
    public static void clearTestAccount() {
        QQAccounts.clearAccount();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject reply = QQAccounts.signIn();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reply == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(reply);
                }
            }
        });
        return 0;
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void logout(Context context) {
        QQAccounts.signOut(qqToken.getAccessToken());
        qqToken.setOpenId(null);
        qqToken.setAccessToken(null, null);
    }

    /** The sign-in answers through its listener and starts no screen, so there is no result to read. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
