/*
 * Exercises the main screen after a real sign-in against the backend: its five bottom tabs and tab
 * switches driven by bus events, the unread badge on the 消息 tab, push broadcasts turned into
 * notifications, the location permission and its fallback, and the double-back exit. Each test
 * signs in with its own mobile number. It then drives the screen through RxBus posts, broadcasts
 * or direct callback calls, and waits with waitFor until the server's answers have reached the
 * views.
 */
package com.welrara.expressdelivery;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.location.LocationHelper;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.methods.MemberMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.PreferenceUtils;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.tablayout.BottomTabLayout;
import com.welrara.expressdelivery.car.CarGoodsFragment;
import com.welrara.expressdelivery.goods.GoodsFragment;
import com.welrara.expressdelivery.message.MessageTypeListFragment;
import com.welrara.expressdelivery.mine.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Both location permissions, in the form that the permission callback and grantPermissions
     * take them.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * The badge view of the tab at index 3, which the titles checked below show is 消息; the badge
     * tests watch its visibility and text.
     */
    private static TextView badge(MainActivity main) {
        return ((BottomTabLayout) main.findViewById(R.id.tab_layout)).getTabsContainer().getChildAt(3).findViewById(R.id.widget_tab_badge);
    }

    /** Five tabs with their fragments (the third hidden); bus events switch tabs; the tab survives recreation. */
    @Test
    public void tabsShowTheirFragmentsAndSwitchFromTheBus() {
        // signIn has already opened a MainActivity, which is finished here; a second one is built
        // through a controller so the test can call recreate on it later.
        signIn("13800000401", 1).finish();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        LinearLayout tabs = ((BottomTabLayout) main.findViewById(R.id.tab_layout)).getTabsContainer();
        String[] titles = {"货源", "车源", "", "消息", "我的"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.widget_tab_title)).getText().toString());
        }
        // The empty third tab is INVISIBLE, not GONE, so it keeps its slot and indices 3 and 4
        // still address 消息 and 我的.
        assertEquals(View.INVISIBLE, tabs.getChildAt(2).getVisibility());
        assertTrue(shown(main) instanceof GoodsFragment);

        // FIND_GOODS_FAST with one value opens the 车源 fragment and with another the 货源 fragment,
        // while GO_TO_VERIFY opens 我的; each switch is awaited with waitFor rather than asserted at
        // once.
        RxBus.getInstance().post(new TaggedValue("FIND_GOODS_FAST", 333));
        waitFor(() -> shown(main) instanceof CarGoodsFragment);
        RxBus.getInstance().post(new TaggedValue("GO_TO_VERIFY", true));
        waitFor(() -> shown(main) instanceof MineFragment);
        RxBus.getInstance().post(new TaggedValue("FIND_GOODS_FAST", 222));
        waitFor(() -> shown(main) instanceof GoodsFragment);

        tabs.getChildAt(3).performClick();
        waitFor(() -> shown(main) instanceof MessageTypeListFragment);
        // recreate destroys the activity and rebuilds it from saved state, and controller.get()
        // then returns the new instance; it must come back on the 消息 fragment, not the default 货源
        // one.
        controller.recreate();
        waitFor(() -> shown(controller.get()) instanceof MessageTypeListFragment);
    }

    /** The 消息 badge follows count_mymessage: shown for unread messages, hidden at zero, reloaded on the bus. */
    @Test
    public void unreadBadgeFollowsTheServerCount() {
        // A fresh user has no messages, so the badge first settles to GONE.
        MainActivity main = signIn("13800000402", 1);
        waitFor(() -> badge(main).getVisibility() == View.GONE);
        backend.reviewVerify("13800000402", 1, false); // the review sends the user a message
        // REGET_MSG_COUNT makes the screen fetch the count again; with the one review message the
        // badge shows "1".
        RxBus.getInstance().post(new TaggedValue("REGET_MSG_COUNT", true));
        waitFor(() -> badge(main).getVisibility() == View.VISIBLE && "1".equals(badge(main).getText().toString()));

        boolean[] read = {false};
        // setClearMsg is called directly through the app's request layer to mark the messages read
        // on the server; the flag array lets the callback signal waitFor. onError does nothing, so
        // a failing call ends in the 30 s timeout.
        MemberMethods.getInstance().setClearMsg(new CommonSubscriber<>(new SubscriberListener<String>() {
            @Override
            public void onNext(String s) {
                read[0] = true;
            }

            @Override
            public void onError(String msg, int code) {
            }
        }));
        waitFor(() -> read[0]);
        // IS_CAR_TYPE also reloads the count; after the clear the count is zero and the badge goes
        // back to GONE.
        RxBus.getInstance().post(new TaggedValue("IS_CAR_TYPE", true));
        waitFor(() -> badge(main).getVisibility() == View.GONE);
    }

    /**
     * Push: the alias is the user id; a custom message shows a notification with the sound and
     * vibration settings and marks the 消息 tab; tapping it or opening a notification opens MainActivity.
     */
    @Test
    public void pushMessageShowsNotificationAndOpensMainScreen() throws Exception {
        MainActivity main = signIn("13800000403", 1);
        // The push alias set at sign-in is the user id as text; the "" + turns the id into that
        // same form for the comparison.
        assertEquals("" + DataCenter.getInstance().getUserId(), JPushInterface.getAlias());
        // Earlier intents are dropped so that next() below sees only what the notification opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // With SET_SOUND false, the notification's defaults hold only DEFAULT_VIBRATE, as asserted
        // below.
        PreferenceUtils.putBoolean(app, "SET_SOUND", false);
        backend.reviewVerify("13800000403", 1, false); // the server's message behind the push, so the reload keeps the mark
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "新货源").putExtra(JPushInterface.EXTRA_MESSAGE, "杭州到宁波有新货源"));
        // Both must appear: exactly one notification, and the badge mark, which survives the
        // reload because the server now holds a message.
        waitFor(() -> shadowOf(nm).size() == 1 && badge(main).getVisibility() == View.VISIBLE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("杭州到宁波有新货源", shadowOf(n).getContentText().toString());
        assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);

        assertNotNull(n.contentIntent);
        n.contentIntent.send();
        next(MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Opening a notification comes as a separate broadcast that carries the notification id,
        // and it too must lead to MainActivity.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        next(MainActivity.class);
    }

    /** Location permission refused: the dialog asks for it; granted: no fix here, so the fallback point and "定位失败". */
    @Test
    public void locationRefusedAndFailed() {
        MainActivity main = signIn("13800000404", 1);
        // The permission callback is called directly with both permissions denied; the screen
        // answers with a CommonDialog tagged "CommonDialog" that asks for location.
        main.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        CommonDialog dialog = (CommonDialog) main.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        assertEquals("请开启定位权限", ((TextView) dialog.getView().findViewById(R.id.tv_common_dialog_msg)).getText().toString());

        LocationHelper.getInstance(main).release();          // as once a fix has come: the next request makes a new client
        LocationHelper.getInstance(main).getLastLocation();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        ShadowToast.reset();
        // A new MainActivity, now with the permissions granted, asks for a fix; none comes, so it
        // toasts 定位失败 and stores the fallback point.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Each pass of waitFor(() -> true) idles the main looper once and returns; the loop gives
        // up after 15 s and leaves the failure to the assertion below.
        long end = System.currentTimeMillis() + 15000;
        while (!ShadowToast.showedToast("定位失败") && System.currentTimeMillis() < end) {
            waitFor(() -> true);
        }
        assertTrue(ShadowToast.showedToast("定位失败"));
        assertEquals(30.300436, DataCenter.getInstance().getLatitude(), 1e-9);
        assertEquals(120.314401, DataCenter.getInstance().getLongitude(), 1e-9);
    }

    /** The first back shows the hint; a second within two seconds leaves and clears the sign-in flags and the alias. */
    @Test
    public void backTwiceLeaves() {
        MainActivity main = signIn("13800000405", 1);
        // The flag is set beforehand so the test can see the exit clear it.
        PreferenceUtils.putBoolean(main, "SET_QQ_LOGIN", true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is consumed (returns true) and only toasts the hint, so the activity
        // stays open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(ShadowToast.showedToast("再按一次退出" + main.getString(R.string.app_name)));
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // The second back ends in System.exit(0), which would stop the test JVM. This manager
        // turns the exit into a SecurityException that carries the status, and allows every other
        // check, including putting the old manager back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if the second back did not exit.
            throw new AssertionError("the second back did not leave");
        } catch (SecurityException leaving) {
            assertEquals("exit 0", leaving.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Before exiting, the screen has finished itself, cleared SET_QQ_LOGIN and reset the push
        // alias to the empty string.
        assertTrue(main.isFinishing());
        assertFalse(PreferenceUtils.getBoolean(main, "SET_QQ_LOGIN"));
        assertEquals("", JPushInterface.getAlias());
    }
}
