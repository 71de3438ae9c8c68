/*
 * Checks password login from the login screen: a new user reaches the main screen with an id in
 * DataCenter, four bad inputs each show their own toast and start nothing, and the
 * customer-service phone shown on login appears the same on the register screen. The bad cases
 * share one screen in a loop, so toasts are reset and the click guard is waited out between them.
 */
package com.welrara.expressdelivery.common;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.common.retrofit.entity.DataCenter;
import com.common.utils.PreferenceUtils;
import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void registeredUserLandsOnMainScreenWithLoginSaved() {
        MainActivity main = signIn("13800000001", 1);
        assertNotNull(main);
        // A positive id shows the login was stored, not only that the main screen opened.
        assertTrue(DataCenter.getInstance().getUserId() > 0);
    }

    /** Each bad input gives its message, starts nothing and leaves no progress dialog showing. */
    @Test
    public void badInputAndWrongPasswordStayOnLoginScreen() throws Exception {
        backend.createUser("13800000002", "123456", "用户02", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row is account, password and expected toast: an empty account, a mobile of only 7
        // digits, an empty password, and finally a well-formed pair whose password differs from
        // the one created above.
        String[][] cases = {
                {"", "123456", login.getString(R.string.string_login_t_input)},
                {"1380000", "123456", "请输入正确的手机号"},
                {"13800000002", "", login.getString(R.string.string_login_t_pwd)},
                {"13800000002", "654321", "密码错误"},
        };
        for (String[] c : cases) {
            // Clearing toasts first keeps a toast from an earlier case from satisfying this case's
            // wait.
            ShadowToast.reset();
            ((EditText) login.findViewById(R.id.ev_account)).setText(c[0]);
            ((EditText) login.findViewById(R.id.ev_password)).setText(c[1]);
            login.findViewById(R.id.btn_login).performClick();
            waitFor(() -> ShadowToast.showedToast(c[2]));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The case's message is the assertion text, so a failure names the input that left a
            // dialog showing.
            assertFalse(c[2], dialog != null && dialog.isShowing());
            // A refused attempt must not have started any activity.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            Thread.sleep(550); // the login button ignores a second click within 500 ms
        }
        // A zero user id and an unset QQ-login flag show that none of the cases signed anyone in.
        assertEquals(0, DataCenter.getInstance().getUserId());
        assertFalse(PreferenceUtils.getBoolean(login, "SET_QQ_LOGIN"));
    }

    /** The login screen shows the customer-service phone and saves it where the other screens read it. */
    @Test
    public void kefuPhoneShownAndReadByRegisterScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView kefu = login.findViewById(R.id.tv_kefu);
        // The phone text may come after setup, so the test waits on it rather than reading it at
        // once.
        waitFor(() -> kefu.getText().toString().contains("400-800-1234"));
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = next(RegisterActivity.class);
        // Equal text on both screens shows the register screen reads the value the login screen
        // saved.
        assertEquals(kefu.getText().toString(), ((TextView) register.findViewById(R.id.tv_kefu)).getText().toString());
    }
}
