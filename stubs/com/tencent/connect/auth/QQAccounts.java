/*
 * Plays QQ's sign-in server for the QQ SDK stand-ins (Tencent, UserInfo); it is not part of the
 * QQ SDK. No account signs in until a test calls Tencent.setTestAccount(...): until then the user
 * cancels. A sign-in gives the account its access token (the same one on every sign-in, as QQ
 * does while the token lasts); the profile is given only for a token issued here and not logged out.
 */
package com.tencent.connect.auth;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class QQAccounts {

    /** Seconds a token lasts, as QQ gives it (90 days). */
    private static final long EXPIRES_IN = 7776000L;

    private static JSONObject account;
    private static final Map<String, JSONObject> sessions = new HashMap<>();
    /** openid -> its access token: QQ gives an account the same token for the token's 90 days. */
    private static final Map<String, String> tokens = new HashMap<>();

    private QQAccounts() {
    }

    public static synchronized void setAccount(String openId, String nickname, String gender, String figureurl) {
        try {
            account = new JSONObject()
                    .put("openid", openId)
                    .put("nickname", nickname)
                    .put("gender", gender)
                    .put("figureurl", figureurl);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static synchronized void clearAccount() {
        account = null;
    }

    /**
     * The sign-in reply for the account, or null when no account is set (the user cancels).
     */
    public static synchronized JSONObject signIn() {
        if (account == null) {
            return null;
        }
        String token = tokens.get(account.optString("openid"));
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            tokens.put(account.optString("openid"), token);
        }
        sessions.put(token, account);
        try {
            return new JSONObject()
                    .put("ret", 0)
                    .put("msg", "")
                    .put("openid", account.getString("openid"))
                    .put("access_token", token)
                    .put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The profile for a signed-in, unexpired token with its own open id, or null when the token is
     * not one issued here.
     */
    public static synchronized JSONObject profile(QQToken token) {
        JSONObject owner = token == null ? null : sessions.get(token.getAccessToken());
        if (owner == null || !token.isSessionValid() || !owner.optString("openid").equals(token.getOpenId())) {
            return null;
        }
        try {
            return new JSONObject()
                    .put("ret", 0)
                    .put("msg", "")
                    .put("nickname", owner.optString("nickname"))
                    .put("gender", owner.optString("gender"))
                    .put("figureurl", owner.optString("figureurl"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void signOut(String accessToken) {
        if (accessToken != null) {
            sessions.remove(accessToken);
        }
    }
}
