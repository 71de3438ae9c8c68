/*
 * Robolectric tests of the Mine tab and its settings screens. They cover the goods-owner order
 * badges and how push and a role switch change them, then clearing the cache, location sharing,
 * logout, and the message and push switches. The backend is seeded through MessageTest's post and
 * carSource helpers before signIn, so the first load sees that state. Fresh activity instances are
 * built afterwards to prove that the choices were saved to preferences rather than held only in
 * views.
 */
package com.welrara.expressdelivery.mine;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.retrofit.entity.DataCenter;
import com.common.utils.PreferenceUtils;
import com.common.widget.navigation.WidgetButton;
import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.LoginActivity;
import com.welrara.expressdelivery.common.UserTypeChooseActivity;
import com.welrara.expressdelivery.mine.setting.MsgSettingActivity;
import com.welrara.expressdelivery.mine.setting.MySettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static com.welrara.expressdelivery.message.MessageTest.carSource;
import static com.welrara.expressdelivery.message.MessageTest.clickable;
import static com.welrara.expressdelivery.message.MessageTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {

    static MineFragment openMine(MainActivity main) {
        // Tab index 4 is the Mine tab.
        return openTab(main, 4, MineFragment.class);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The on/off switch of a settings row. */
    static com.common.widget.itemview.SwitchImageView switchOf(View root, String label) {
        // This works only when the clickable row for the label is a ButtonItem; any other row
        // fails the cast.
        return ((com.common.widget.itemview.item.ButtonItem) clickable(root, label)).getSwitchImageView();
    }

    /** The settings gear on the Mine tab's navigation bar. */
    public static MySettingActivity openSettings(MineFragment mine) {
        // Searches the navigation bar's view tree breadth-first and clicks the first WidgetButton
        // it reaches, taking that to be the gear. If the bar holds none, the search throws
        // AssertionError.
        View bar = mine.getNavigationBar();
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>();
        todo.add(bar);
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v instanceof WidgetButton) {
                v.performClick();
                return next(MySettingActivity.class);
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no gear");
    }

    @Test
    public void profileOrderBadgesFollowPushAndRoleSwitch() throws Exception {
        // Role 1 makes a goods owner, who reserves two car sources and cancels the first. That
        // leaves one pending reservation and one cancellation, so both badges read 1 and the
        // confirm and complete badges stay hidden.
        String uid = "" + backend.createUser("13810800001", "123456", "用户0001", 1);
        backend.reviewVerify("13810800001", 1, true);
        String first = carSource("13810800002");
        post("Selectorder/reserve_car.html", "uid", uid, "order_no", first);
        post("Selectorder/reserve_car.html", "uid", uid, "order_no", carSource("13810800003"));
        post("Selectorder/cancel_order.html", "uid", uid, "order_no", first);
        MainActivity main = signIn("13810800001", 1);
        MineFragment mine = openMine(main);
        View v = mine.getView();
        waitFor(() -> shown(v, R.id.msg_goods_reserve) && shown(v, R.id.msg_goods_cancel));
        assertEquals("用户0001", text(v, R.id.tv_name));
        assertTrue(shown(v, R.id.iv_check_info) && !shown(v, R.id.iv_check_verify));
        assertTrue(shown(v, R.id.item_goods) && !shown(v, R.id.item_cars));
        assertEquals("预约车辆", text(v, R.id.all_goods));
        assertEquals("1", text(v, R.id.msg_goods_reserve));
        assertEquals("1", text(v, R.id.msg_goods_cancel));
        assertFalse(shown(v, R.id.msg_goods_confirm) || shown(v, R.id.msg_goods_complete));

        // a push after another reservation reloads the counts
        post("Selectorder/reserve_car.html", "uid", uid, "order_no", carSource("13810800004"));
        assertTrue(JPushInterface.sendMessage(main, uid, "预约通知", "您预约了车源"));
        waitFor(() -> "2".equals(text(v, R.id.msg_goods_reserve)));

        // 切换车主
        clickable(v, "切换车主").performClick();
        UserTypeChooseActivity choose = next(UserTypeChooseActivity.class);
        choose.findViewById(R.id.ll_user_car).performClick();
        choose.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> shown(v, R.id.item_cars));
        assertFalse(shown(v, R.id.item_goods));
        assertEquals("我的接单", text(v, R.id.all_goods));
        assertEquals("已接单", text(v, R.id.tv_reserve));
        assertNotNull(clickable(v, "切换货主"));
    }

    @Test
    public void settingsClearCacheShareLocationAndLogOut() throws Exception {
        MainActivity main = signIn("13810800011", 2);
        MySettingActivity settings = openSettings(openMine(main));
        View root = settings.getWindow().getDecorView();

        // Clearing the cache asks for confirmation, shows a progress dialog while it works, and
        // dismisses that dialog once the toast appears.
        clickable(root, "清空缓存").performClick();
        android.support.v4.app.DialogFragment confirm = (android.support.v4.app.DialogFragment)
                settings.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        confirm.getDialog().findViewById(R.id.tv_common_dialog_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());            // progress
        waitFor(() -> ShadowToast.showedToast("缓存已清空"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        View share = switchOf(root, "共享位置");
        share.performClick();
        assertTrue(PreferenceUtils.getBoolean(settings, "SET_SHARE_LOCATION"));
        // A new instance of the settings screen reads the same preference, so its switch must
        // already be on.
        MySettingActivity again = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        assertTrue((switchOf(again.getWindow().getDecorView(), "共享位置")).isCheck());

        // The QQ login flag is set first so the test can see that logout clears it. Logout also
        // resets the user id, clears the push alias and finishes the main screen.
        PreferenceUtils.putBoolean(settings, "SET_QQ_LOGIN", true);
        settings.findViewById(R.id.btn_logout).performClick();
        next(LoginActivity.class);
        assertEquals(0, DataCenter.getInstance().getUserId());
        assertFalse(PreferenceUtils.getBoolean(settings, "SET_QQ_LOGIN"));
        assertEquals("", JPushInterface.getAlias());
        assertTrue(main.isFinishing());
    }

    @Test
    public void messageSwitchesPersistAndDrivePush() throws Exception {
        MainActivity main = signIn("13810800021", 2);
        String uid = "" + DataCenter.getInstance().getUserId();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        MySettingActivity settings = openSettings(openMine(main));
        clickable(settings.getWindow().getDecorView(), "消息设置").performClick();
        MsgSettingActivity msg = next(MsgSettingActivity.class);
        View root = msg.getWindow().getDecorView();
        // Turning off receiving stops push, so a sent message is refused and sendMessage returns
        // false.
        switchOf(root, "接受信息").performClick();
        switchOf(root, "声音").performClick();
        assertTrue(JPushInterface.isPushStopped(msg));
        assertFalse(JPushInterface.sendMessage(main, uid, "通知", "不应送达"));

        // the next start keeps the choices
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(PreferenceUtils.getBoolean(restarted, "SET_GET_MSG"));
        assertFalse(PreferenceUtils.getBoolean(restarted, "SET_SOUND"));
        MsgSettingActivity reopened = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
        com.common.widget.itemview.SwitchImageView switchView = switchOf(reopened.getWindow().getDecorView(), "接受信息");
        assertFalse(switchView.isCheck());
        // Turning receiving back on resumes push. Sound is still off and vibration is left on, so
        // the notification's defaults hold only DEFAULT_VIBRATE.
        switchView.performClick();
        assertFalse(JPushInterface.isPushStopped(reopened));
        assertTrue(JPushInterface.sendMessage(main, uid, "通知", "订单已确认"));
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
    }
}
