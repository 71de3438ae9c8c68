package com.welrara.expressdelivery;

import android.widget.TextView;

import com.welrara.expressdelivery.common.LoginActivity;
import com.welrara.expressdelivery.common.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The app's start (README): the launcher under Robolectric against the backend stand-in,
 * following the screens it opens, with a screenshot of each under target/screens.
 */
public class AppStart extends AppTest {

    @Test
    public void startsAtTheLoginScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: SplashActivity -> " + screenshot(splash, "1-splash"));

        Thread.sleep(1100);
        LoginActivity login = next(LoginActivity.class);
        TextView kefu = login.findViewById(R.id.tv_kefu);
        waitFor(() -> kefu.getText().toString().contains("400-800-1234"));
        System.out.println("screen: LoginActivity -> " + screenshot(login, "2-login"));
        System.out.println("customer-service phone: " + kefu.getText());
        assertEquals(true, splash.isFinishing());
    }
}
