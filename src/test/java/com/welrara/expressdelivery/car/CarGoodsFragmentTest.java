/*
 * Drives the 车源 tab of the main screen: the city label taken from the saved position, the two list
 * pages under the indicator, and where the location and publish buttons lead. Users are set up
 * through the inherited Screens helpers. The publish button checks who is asking: an unverified
 * car owner is sent to verification, and a goods owner is asked to switch identity.
 */
package com.welrara.expressdelivery.car;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.common.widget.tablayout.BottomTabLayout;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.LocationSearchActivity;
import com.welrara.expressdelivery.common.UserTypeChooseActivity;
import com.welrara.expressdelivery.goods.Screens;
import com.welrara.expressdelivery.mine.verify.MyVerifyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class CarGoodsFragmentTest extends Screens {

    /** The 车源 tab, selected. */
    static View carTab(MainActivity main) {
        ((BottomTabLayout) main.findViewById(R.id.tab_layout)).getTabsContainer().getChildAt(1).performClick();
        // A condition that is always true idles the main looper once, which runs the tab click's
        // fragment transaction before the fragment is looked up.
        waitFor(() -> true);
        return tab(main, CarGoodsFragment.class).getView();
    }

    @Test
    public void carTabShowsCityAndPagesAndOpensLocationSearchAndThePublishForm() {
        // The position is saved before sign-in, so the tab already reads 苏州市 when it first shows.
        savePosition(31.30, 120.59, "苏州市");
        verifiedUser("13900000801", "车主寅", 2);
        MainActivity main = signIn("13900000801", 2);
        View tab = carTab(main);
        assertEquals("苏州市", ((TextView) tab.findViewById(R.id.tv_location)).getText().toString());

        ViewPager pager = tab.findViewById(R.id.viewpager);
        View indicator = tab.findViewById(R.id.tab_indicator);
        assertNotNull(withText(indicator, "跨省"));
        // The 附近 title sits at page index 1 of the pager.
        withText(indicator, "附近").performClick();
        assertEquals(1, pager.getCurrentItem());

        // With location granted, the tap on ll_location opens LocationSearchActivity with TYPE 2
        // in its intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        tab.findViewById(R.id.ll_location).performClick();
        assertEquals(2, next(LocationSearchActivity.class).getIntent().getIntExtra("TYPE", 0));

        tab.findViewById(R.id.ll_create).performClick();
        next(CreateCarsActivity.class);
    }

    @Test
    public void publishSendsTheUnverifiedToVerifyAndAGoodsOwnerToSwitchIdentity() {
        // Created without verification: a car owner who has not passed the identity review.
        backend.createUser("13900000802", "123456", "车主卯", 2);
        MainActivity main = signIn("13900000802", 2);
        carTab(main).findViewById(R.id.ll_create).performClick();
        assertEquals("您未实名认证，请立即认证", dialogText());
        dialogSubmit();
        next(MyVerifyActivity.class);

        verifiedUser("13900000803", "货主辰", 1);
        main = signIn("13900000803", 1);
        carTab(main).findViewById(R.id.ll_create).performClick();
        // A goods owner sees the string_usertype_tips text after a 车主 prefix; submitting opens
        // UserTypeChooseActivity.
        assertEquals("车主" + main.getString(R.string.string_usertype_tips), dialogText());
        dialogSubmit();
        next(UserTypeChooseActivity.class);
    }
}
