/*
 * Resets a forgotten password. From the login screen the user enters the mobile, moves to the
 * check screen, requests an SMS code and is refused a wrong code. The right code with a new
 * password then closes the check screen. Back on the same login screen the old password is
 * rejected and the new one opens the main screen.
 */
package com.welrara.expressdelivery.common;

import android.widget.EditText;

import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

public class RetrieveTest extends AppTest {

    /** Forgotten password in two steps; a wrong code is refused; then only the new password logs in. */
    @Test
    public void resetPasswordThenNewOneLogsIn() throws Exception {
        backend.createUser("13800000201", "123456", "用户201", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgetpwd).performClick();
        RetrieveActivity retrieve = next(RetrieveActivity.class);
        ((EditText) retrieve.findViewById(R.id.ev_account)).setText("13800000201");
        // The mobile typed here is the one the check screen requests a code for, so the code is
        // read back under the same mobile.
        retrieve.findViewById(R.id.btn_next).performClick();
        RetrieveCheckActivity check = next(RetrieveCheckActivity.class);

        check.findViewById(R.id.tv_verify).performClick();
        waitFor(() -> backend.lastSmsCode("13800000201") != null);
        String code = backend.lastSmsCode("13800000201");
        ((EditText) check.findViewById(R.id.ev_password)).setText("654321");
        ((EditText) check.findViewById(R.id.ev_code)).setText("000000".equals(code) ? "111111" : "000000");
        check.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码错误"));
        Thread.sleep(550); // the button ignores a second click within 500 ms
        ((EditText) check.findViewById(R.id.ev_code)).setText(code);
        check.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> ShadowToast.showedToast("密码找回成功"));
        // Success finishes the check screen; the login screen underneath stays alive and is reused
        // below.
        assertTrue(check.isFinishing());

        ((EditText) login.findViewById(R.id.ev_account)).setText("13800000201");
        ((EditText) login.findViewById(R.id.ev_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The old password now fails, which shows the reset changed it on the backend.
        waitFor(() -> ShadowToast.showedToast("密码错误"));
        Thread.sleep(550);
        ((EditText) login.findViewById(R.id.ev_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        next(MainActivity.class);
    }
}
