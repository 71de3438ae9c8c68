/*
 * Chooses a user type twice for one signed-in user and checks that each choice lands in three
 * places: the backend's user type, DataCenter's car-type flag and an IS_CAR_TYPE value posted on
 * RxBus. Opened with FROM=2, choosing car owner goes on to main; opened without FROM, choosing
 * goods owner only finishes the screen.
 */
package com.welrara.expressdelivery.common;

import android.content.Intent;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.retrofit.entity.DataCenter;
import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserTypeChooseTest extends AppTest {

    /** The chosen type reaches the server, DataCenter and the bus; FROM=2 goes on to main, no FROM just closes. */
    @Test
    public void chosenTypeIsStoredAndScreenGoesWhereFromSays() {
        // The user signs in with type 0, and the screen is finished so only the choice screens
        // below matter.
        signIn("13800000301", 0).finish();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // its location permission request
        List<Object> posted = new ArrayList<>();
        // Collects only IS_CAR_TYPE posts, in order, so index 0 holds the first choice and index 1
        // the second.
        RxBus.getInstance().observe(TaggedValue.class).subscribe(v -> {
            if ("IS_CAR_TYPE".equals(v.getKey())) posted.add(v.getValue());
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTypeChooseActivity.class).putExtra("FROM", 2);
        UserTypeChooseActivity choose = Robolectric.buildActivity(UserTypeChooseActivity.class, intent).setup().get();
        choose.findViewById(R.id.ll_user_car).performClick();
        choose.findViewById(R.id.btn_complete).performClick();
        next(MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(choose.isFinishing());
        // The backend stores car owner as 2 here and goods owner as 1 below.
        assertEquals(2, backend.userType("13800000301"));
        assertTrue(DataCenter.getInstance().getIsCarType());
        assertEquals(true, posted.get(0));

        choose = Robolectric.buildActivity(UserTypeChooseActivity.class).setup().get();
        choose.findViewById(R.id.ll_user_goods).performClick();
        choose.findViewById(R.id.btn_complete).performClick();
        UserTypeChooseActivity screen = choose;
        waitFor(screen::isFinishing);
        // Without FROM no screen is started after the choice.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, backend.userType("13800000301"));
        assertFalse(DataCenter.getInstance().getIsCarType());
        assertEquals(false, posted.get(1));
    }
}
