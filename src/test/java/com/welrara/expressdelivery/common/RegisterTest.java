package com.welrara.expressdelivery.common;

import android.widget.EditText;
import android.widget.TextView;

import com.common.retrofit.entity.DataCenter;
import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTest {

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
        assertFalse(verify.isEnabled());
        ((EditText) register.findViewById(R.id.ev_phone)).setText("13800000101");
        assertTrue(verify.isEnabled());
        verify.performClick();
        assertEquals("60s", verify.getText().toString());
        assertFalse(verify.isEnabled());
        waitFor(() -> backend.lastSmsCode("13800000101") != null);

        ((EditText) register.findViewById(R.id.ev_account)).setText("新用户");
        ((EditText) register.findViewById(R.id.ev_password)).setText("abcdef");
        ((EditText) register.findViewById(R.id.ev_code)).setText("000000".equals(backend.lastSmsCode("13800000101")) ? "111111" : "000000");
        register.findViewById(R.id.btn_register).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码错误"));

        Thread.sleep(550); // the button ignores a second click within 500 ms
        ((EditText) register.findViewById(R.id.ev_code)).setText(backend.lastSmsCode("13800000101"));
        register.findViewById(R.id.btn_register).performClick();
        UserTypeChooseActivity choose = next(UserTypeChooseActivity.class);
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertEquals(1, choose.getIntent().getIntExtra("FROM", 0));
        assertTrue(DataCenter.getInstance().getUserId() > 0);

        choose.findViewById(R.id.btn_complete).performClick(); // goods owner unless the car owner is tapped
        next(LoginActivity.class); // FROM=1: back to log in
        assertTrue(choose.isFinishing());
    }
}
