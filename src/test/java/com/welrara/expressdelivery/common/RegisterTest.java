/*
 * Walks the sign-up screen: it opens the agreement page, requests an SMS code, is refused a wrong
 * code, and with the right code registers and moves to the user-type choice, which returns to
 * login when reached from registration. A second test checks that, after registering, one WeChat
 * sign-in on the resulting login screen opens the type choice once and no more. Two helpers share
 * the steps: askCode types a mobile, taps the code button and reads back the code the backend
 * recorded for it, and submit fills name, password and code, then taps register.
 */
package com.welrara.expressdelivery.common;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.common.retrofit.entity.DataCenter;
import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    /** Types the mobile on the register screen and asks for the code; returns the code the stand-in's gateway sent. */
    private static String askCode(RegisterActivity register, String mobile) {
        ((EditText) register.findViewById(R.id.ev_phone)).setText(mobile);
        // The button must be enabled once a mobile is typed; checking before the click makes a
        // disabled button fail here rather than as a timeout.
        assertTrue(register.findViewById(R.id.tv_verify).isEnabled());
        register.findViewById(R.id.tv_verify).performClick();
        // The code is read from the backend's record for this mobile, not from the screen.
        waitFor(() -> backend.lastSmsCode(mobile) != null);
        return backend.lastSmsCode(mobile);
    }

    /**
     * The account name takes the mobile's characters from index 7 on, so each test mobile gives
     * its own name; an 11-digit mobile ending in 0101 yields that suffix 0101.
     */
    private static void submit(RegisterActivity register, String code) {
        ((EditText) register.findViewById(R.id.ev_account)).setText("新用户" + ((EditText) register.findViewById(R.id.ev_phone)).getText().toString().substring(7));
        ((EditText) register.findViewById(R.id.ev_password)).setText("abcdef");
        ((EditText) register.findViewById(R.id.ev_code)).setText(code);
        register.findViewById(R.id.btn_register).performClick();
    }

    /** From the login screen: agreement, SMS code, a wrong code refused, the right one registers; then log in. */
    @Test
    public void registerWithSmsCodeOpensUserTypeChoice() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = next(RegisterActivity.class);

        register.findViewById(R.id.tv_tips).performClick();
        BaseUrlActivity agreement = next(BaseUrlActivity.class);
        assertEquals("http://app.example/Home/Applist/agreement", agreement.getIntent().getStringExtra("MAIN_URL"));

        TextView verify = register.findViewById(R.id.tv_verify);
        // With no mobile typed yet, the code button starts disabled.
        assertFalse(verify.isEnabled());
        String code = askCode(register, "13800000101");
        // After a request the button shows a 60-second countdown and stays disabled.
        assertEquals("60s", verify.getText().toString());
        assertFalse(verify.isEnabled());

        // Chooses a code that cannot match: 111111 if the sent code happens to be 000000,
        // otherwise 000000.
        submit(register, "000000".equals(code) ? "111111" : "000000");
        waitFor(() -> ShadowToast.showedToast("验证码错误"));

        Thread.sleep(550); // the button ignores a second click within 500 ms
        submit(register, code);
        UserTypeChooseActivity choose = next(UserTypeChooseActivity.class);
        assertTrue(ShadowToast.showedToast("注册成功"));
        // FROM=1 marks arrival from registration, and it decides where the completed choice goes
        // below.
        assertEquals(1, choose.getIntent().getIntExtra("FROM", 0));
        assertTrue(DataCenter.getInstance().getUserId() > 0);

        choose.findViewById(R.id.btn_complete).performClick(); // goods owner unless the car owner is tapped
        next(LoginActivity.class); // FROM=1: back to log in
        assertTrue(choose.isFinishing());
    }

    /** The login screen reached after registering is the only one left: one WeChat sign-in runs once. */
    @Test
    public void weChatSignInAfterRegisteringRunsOnce() throws Exception {
        // The controller is kept so the first login screen can be torn down if it finished.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        first.get().findViewById(R.id.tv_register).performClick();
        RegisterActivity register = next(RegisterActivity.class);
        submit(register, askCode(register, "13800000102"));
        next(UserTypeChooseActivity.class).findViewById(R.id.btn_complete).performClick();
        LoginActivity login = next(LoginActivity.class);
        if (first.get().isFinishing()) {
            first.pause().stop().destroy();                 // as Android does with a finished screen
        }

        // Sets a WeChat test account for this sign-in; the finally block clears it so later tests
        // start without one.
        WXAPIFactory.setTestAccount("wx-account-2");
        try {
            login.findViewById(R.id.iv_login_wechat).performClick();
            next(WXEntryActivity.class);
            next(UserTypeChooseActivity.class);
            // The sleep and the wait give any late duplicate start time to be queued before the
            // check below.
            Thread.sleep(500);
            waitFor(() -> true);
            Intent again;
            // Drains every remaining started activity; none may be another type-choice screen,
            // which would mean the sign-in ran twice.
            while ((again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // An intent with no component is compared as an empty class name, so it never
                // matches.
                assertNotEquals(UserTypeChooseActivity.class.getName(), again.getComponent() == null ? "" : again.getComponent().getClassName());
            }
        } finally {
            WXAPIFactory.setTestAccount(null);
        }
    }
}
