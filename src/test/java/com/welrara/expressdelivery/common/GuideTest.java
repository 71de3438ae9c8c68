/*
 * Drives the guide pager to its last page, where the indicator dots turn invisible, then taps the
 * start button, which finishes the guide and opens the new login screen. On that screen a wrong
 * password brings the wrong-password toast, and the right password opens the main screen with a
 * user id stored in DataCenter. The backend account created first is what both login attempts are
 * checked against.
 */
package com.welrara.expressdelivery.common;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.common.retrofit.entity.DataCenter;
import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GuideTest extends AppTest {

    /** The other version's start: guide pages and dots, then NewLoginActivity logs in with the one presenter. */
    @Test
    public void guideOpensNewLoginWhichLogsIn() throws Exception {
        // Creates the account with a known password, so the wrong-then-right attempts below have a
        // fixed answer.
        backend.createUser("13800000701", "123456", "用户701", 1);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        View dots = guide.findViewById(R.id.guide_indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        // Index 2 is the last of the three pages counted above, and there the dots must be
        // invisible.
        pager.setCurrentItem(2, false);
        assertEquals(View.INVISIBLE, dots.getVisibility());
        guide.findViewById(R.id.btn_startUse).performClick();
        assertTrue(guide.isFinishing());

        NewLoginActivity login = next(NewLoginActivity.class);
        ((EditText) login.findViewById(R.id.ev_account)).setText("13800000701");
        ((EditText) login.findViewById(R.id.ev_password)).setText("000000");
        login.findViewById(R.id.btn_login).performClick();
        // The toast means a wrong password; waiting for it confirms the refusal arrived before the
        // retry is typed.
        waitFor(() -> ShadowToast.showedToast("密码错误"));
        Thread.sleep(550); // the button ignores a second click within 500 ms
        ((EditText) login.findViewById(R.id.ev_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        next(MainActivity.class);
        // A positive id shows the successful login was stored in DataCenter, not only that the
        // screen changed.
        assertTrue(DataCenter.getInstance().getUserId() > 0);
    }
}
