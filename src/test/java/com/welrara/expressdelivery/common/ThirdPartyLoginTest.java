/*
 * Covers QQ and WeChat sign-in from the login screen with the SDKs' test accounts. Without an
 * account each sign-in ends in a cancel toast with no progress dialog left showing. With one, a
 * new account goes to the type choice with FROM=2 and a saved login-kind flag, and a QQ account
 * that already has a type goes straight to main. The @After method clears both test accounts, so
 * every test starts in the cancelled state.
 */
package com.welrara.expressdelivery.common;

import android.app.Dialog;

import com.common.utils.PreferenceUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThirdPartyLoginTest extends AppTest {

    @After
    public void userCancelsAgain() {
        Tencent.clearTestAccount();
        WXAPIFactory.setTestAccount(null);
    }

    /**
     * A progress dialog still showing after a sign-in ends fails this check.
     */
    private static void assertNoProgressDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog != null && dialog.isShowing());
    }

    /** QQ: a cancel says so; a new account chooses its type first (FROM=2); once it has one, it goes to main. */
    @Test
    public void qqSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_login_qq).performClick();
        waitFor(() -> ShadowToast.showedToast("取消QQ登录"));
        assertNoProgressDialog();

        // From here the QQ SDK returns this account instead of cancelling.
        Tencent.setTestAccount("qq-openid-1", "QQ用户", "男", "");
        Thread.sleep(550); // the button ignores a second click within 500 ms
        login.findViewById(R.id.iv_login_qq).performClick();
        UserTypeChooseActivity choose = next(UserTypeChooseActivity.class);
        assertEquals(2, choose.getIntent().getIntExtra("FROM", 0));
        // The QQ flag is already saved before any type is chosen.
        assertTrue(PreferenceUtils.getBoolean(login, "SET_QQ_LOGIN"));
        choose.findViewById(R.id.btn_complete).performClick();
        next(MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // its location permission request

        Thread.sleep(550);
        // The same account again: it now has a type, so main opens with no type choice.
        login.findViewById(R.id.iv_login_qq).performClick();
        next(MainActivity.class);
        assertNoProgressDialog();
    }

    /** WeChat: the callback screen posts the code on the bus; a cancel says so, an account logs in. */
    @Test
    public void weChatSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_login_wechat).performClick();
        next(WXEntryActivity.class);
        waitFor(() -> ShadowToast.showedToast("取消微信登录"));
        assertNoProgressDialog();

        WXAPIFactory.setTestAccount("wx-account-1");
        Thread.sleep(550);
        login.findViewById(R.id.iv_login_wechat).performClick();
        // WeChat answers through its callback screen before the app moves on to the type choice.
        next(WXEntryActivity.class);
        UserTypeChooseActivity choose = next(UserTypeChooseActivity.class);
        assertEquals(2, choose.getIntent().getIntExtra("FROM", 0));
        assertTrue(PreferenceUtils.getBoolean(login, "SET_WECHAT_LOGIN"));
        // Only the WeChat flag is set; a WeChat login leaves the QQ flag false.
        assertFalse(PreferenceUtils.getBoolean(login, "SET_QQ_LOGIN"));
    }
}
