/*
 * Tests of the goods tab on the main screen. The first shows the saved city, lets the page
 * indicator switch pages, and checks that the location bar and the publish button open their
 * screens. The second checks that publishing sends an unverified user to verification and a car
 * owner to the identity switch.
 */
package com.welrara.expressdelivery.goods;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.LocationSearchActivity;
import com.welrara.expressdelivery.common.UserTypeChooseActivity;
import com.welrara.expressdelivery.mine.verify.MyVerifyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class GoodsFragmentTest extends Screens {

    @Test
    public void goodsTabShowsCityAndPagesAndOpensLocationSearchAndThePublishForm() {
        // Saved before sign-in, so the tab can show the city when it is built.
        savePosition(30.26, 120.13, "杭州市");
        verifiedUser("13900000201", "货主丙", 1);
        MainActivity main = signIn("13900000201", 1);
        View tab = tab(main, GoodsFragment.class).getView();
        assertEquals("杭州市", ((TextView) tab.findViewById(R.id.tv_location)).getText().toString());

        ViewPager pager = tab.findViewById(R.id.viewpager);
        // The indicator page order runs through 跨省, 地区 (page 1) and 附近 (page 2).
        assertEquals("附近", pager.getAdapter().getPageTitle(2));
        View indicator = tab.findViewById(R.id.tab_indicator);
        assertNotNull(withText(indicator, "跨省"));
        withText(indicator, "附近").performClick();
        assertEquals(2, pager.getCurrentItem());
        withText(indicator, "地区").performClick();
        assertEquals(1, pager.getCurrentItem());

        // Location permissions are granted first so the tap opens the search screen, with TYPE 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        tab.findViewById(R.id.ll_location).performClick();
        assertEquals(1, next(LocationSearchActivity.class).getIntent().getIntExtra("TYPE", 0));

        tab.findViewById(R.id.ll_create).performClick();
        next(CreateGoodsActivity.class);
    }

    @Test
    public void publishSendsTheUnverifiedToVerifyAndACarOwnerToSwitchIdentity() {
        // Created without verification.
        backend.createUser("13900000202", "123456", "货主丁", 1);
        MainActivity main = signIn("13900000202", 1);
        tab(main, GoodsFragment.class).getView().findViewById(R.id.ll_create).performClick();
        assertEquals("您未实名认证，请立即认证", dialogText());
        dialogSubmit();
        next(MyVerifyActivity.class);

        verifiedUser("13900000203", "车主甲", 2);
        main = signIn("13900000203", 2);
        tab(main, GoodsFragment.class).getView().findViewById(R.id.ll_create).performClick();
        // A car owner gets the goods-owner prompt: the prefix followed by the shared tips string.
        assertEquals("货主" + main.getString(R.string.string_usertype_tips), dialogText());
        dialogSubmit();
        next(UserTypeChooseActivity.class);
    }
}
