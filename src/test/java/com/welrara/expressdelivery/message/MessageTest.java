/*
 * Robolectric tests of the message tab. Each test first seeds the backend with users,
 * verifications, car and goods sources and reservations, through the `backend` helpers and raw
 * form posts. It then signs a user in and drives MainActivity's message tab and the per-type list
 * screens, checking the rows, the unread dots and the tab badge count. The seeding has to come
 * before logIn or signIn, because the screens read that state when they load. Loads finish
 * asynchronously, so most checks poll through waitFor. The public static helpers here are shared
 * with MineTest, which in turn supplies shown() to this class.
 */
package com.welrara.expressdelivery.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.BaseUrlActivity;
import com.welrara.expressdelivery.goods.GoodsDetailActivity;
import com.welrara.expressdelivery.goods.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends Screens {

    /** What another user does through the server: a form post as the app sends it; returns the reply. */
    public static String post(String path, String... keyValues) throws Exception {
        // Keys and values alternate in keyValues, so its length must be even, or keyValues[i + 1]
        // runs past the end. Only values are URL-encoded, with UTF-8; ("uid", "5", "order_no", "AB
        // 1") gives "uid=5&order_no=AB+1".
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // The path is appended straight to the backend base URL, so it is relative, such as
        // "Order/create_cars.html".
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        // Enabling output and writing a body makes HttpURLConnection send a POST instead of a GET.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a failed server call fails the calling
        // test. The "\\A" delimiter makes Scanner return the whole body as one token, and an empty
        // body makes next() throw.
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    public static String orderNo(String reply) {
        // Pulls the value of the "Data" field when it is made only of capital letters and digits,
        // so {"Code":1,"Data":"AB12"} gives "AB12". With no match, replaceAll returns the reply
        // unchanged. Since "." skips line breaks, a reply spread over several lines does not match
        // either.
        return reply.replaceAll(".*\"Data\":\"([A-Z0-9]+)\".*", "$1");
    }

    /** A verified car owner with a car source from Hangzhou to Shanghai; returns its order_no. */
    public static String carSource(String mobile) throws Exception {
        // Role 2 makes a car owner and role 1 a goods owner, as the goods owner below shows. The
        // name is a fixed character followed by the mobile from index 7 on, which is the last four
        // digits of an 11-digit number.
        int car = backend.createUser(mobile, "123456", "李" + mobile.substring(7), 2);
        backend.reviewVerify(mobile, 1, true);                 // system message 认证结果
        return orderNo(post("Order/create_cars.html", "uid", "" + car, "sprovince", "浙江省", "scity", "杭州市",
                "eprovince", "上海市", "ecity", "上海市", "car_type", "1", "car_long", "2"));
    }

    /** A car owner (signed in) with a car source from Hangzhou gets a fitting goods source and a reservation. */
    private MainActivity carOwnerWithMessages(String mobile, String goodsMobile) throws Exception {
        // Everything is seeded before logIn so that the first load already sees three unread
        // messages for the car owner: its own verification result, the goods source that fits its
        // route, and the reservation.
        String cars = carSource(mobile);
        int goods = backend.createUser(goodsMobile, "123456", "王" + goodsMobile.substring(7), 1);
        backend.reviewVerify(goodsMobile, 1, true);
        // The goods source starts in the same province and city as the car source, so it counts as
        // fitting and reaches the car owner as a goods-source message.
        post("Order/create_goods.html", "uid", "" + goods, "sprovince", "浙江省", "scity", "杭州市",
                "eprovince", "江苏省", "ecity", "南京市", "goods_name", "钢材" + goodsMobile.substring(7));
        post("Selectorder/reserve_car.html", "uid", "" + goods, "order_no", cars);
        return logIn(mobile);
    }

    static MessageTypeListFragment openMessages(MainActivity main) {
        // Tab index 3 is the message tab, the same index that badge() reads.
        return openTab(main, 3, MessageTypeListFragment.class);
    }

    /** The clickable view (row, button) that shows this text. */
    public static View clickable(View root, String text) {
        // Climbs from the view showing the text to the first ancestor with a click listener. The
        // result is null when the text is not found or no ancestor is clickable.
        View v = withText(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** The rows the list shows: their item views, in order. */
    public static List<View> rows(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerview);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static boolean dot(View row) {
        return row.findViewById(R.id.msg_dot).getVisibility() == View.VISIBLE;
    }

    public static TextView badge(MainActivity main) {
        // The tab layout's first child holds the tab views, and child 3 is the message tab, the
        // same index openMessages() uses.
        View tab = ((android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(3);
        return tab.findViewById(R.id.widget_tab_badge);
    }

    @Test
    public void messageTypesShowUnreadDotsAndClearAllReadsThem() throws Exception {
        MainActivity main = carOwnerWithMessages("13810700001", "13810700002");
        // The badge is expected to read 3, one for each seeded message. It hides once nothing is
        // unread.
        waitFor(() -> badge(main).getVisibility() == View.VISIBLE);
        assertEquals("3", badge(main).getText().toString());
        MessageTypeListFragment fragment = openMessages(main);
        // Five rows are expected, one for each message type. Rows 3 and 4 have no seeded messages,
        // so they show the empty text and no dot.
        waitFor(() -> rows(fragment.getView()).size() == 5);
        List<View> rows = rows(fragment.getView());
        assertEquals("货源信息", text(rows.get(0), R.id.tv_title));
        assertTrue(text(rows.get(0), R.id.tv_detail).contains("钢材0002"));
        assertTrue(text(rows.get(2), R.id.tv_detail).contains("预约了您的车源"));
        assertEquals("暂无消息", text(rows.get(3), R.id.tv_detail));
        assertTrue(dot(rows.get(0)) && dot(rows.get(1)) && dot(rows.get(2)));
        assertTrue(!dot(rows.get(3)) && !dot(rows.get(4)));

        // 忽略: all read, the badge hides, no dot on the reload
        withText(fragment.getView(), "全部已读").performClick();
        // The list reloads after everything is marked read, so the wait covers both the hidden
        // badge and the first row's cleared dot before every row is checked.
        waitFor(() -> badge(main).getVisibility() == View.GONE && !dot(rows(fragment.getView()).get(0)));
        for (View row : rows(fragment.getView())) {
            assertTrue(!dot(row));
        }
    }

    /** The next screen the app asked for, not built (for screens outside these jobs). */
    public static Intent started() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void eachTypeOpensItsListWhichReadsItsMessages() throws Exception {
        // Opening a type's list marks its messages read. The badge steps from 3 to 2 after the
        // system list and to 1 after the order list, then hides after the goods-source list.
        MainActivity main = carOwnerWithMessages("13810700011", "13810700012");
        MessageTypeListFragment fragment = openMessages(main);
        waitFor(() -> rows(fragment.getView()).size() == 5 && "3".equals(badge(main).getText().toString()));

        rows(fragment.getView()).get(1).performClick();
        SystemMsgListActivity system = next(SystemMsgListActivity.class);
        waitFor(() -> rows(system.getWindow().getDecorView()).size() == 1);
        assertTrue(withText(system.getWindow().getDecorView(), "您的实名认证已通过") != null);
        waitFor(() -> "2".equals(badge(main).getText().toString()));

        rows(fragment.getView()).get(2).performClick();
        OrderMsgListActivity orders = next(OrderMsgListActivity.class);
        waitFor(() -> rows(orders.getWindow().getDecorView()).size() == 1);
        waitFor(() -> "1".equals(badge(main).getText().toString()));

        // a car owner is told of goods sources; a tap opens the goods detail
        rows(fragment.getView()).get(0).performClick();
        // This screen is built by hand from the started intent so that its TYPE extra reaches it.
        // TYPE 1 is what a car owner is sent.
        Intent intent = started();
        assertEquals(1, intent.getIntExtra("TYPE", 0));
        NearbyGoodsOrCarsMsgListActivity nearby = Robolectric.buildActivity(NearbyGoodsOrCarsMsgListActivity.class, intent).setup().get();
        waitFor(() -> rows(nearby.getWindow().getDecorView()).size() == 1);
        waitFor(() -> badge(main).getVisibility() == View.GONE);
        rows(nearby.getWindow().getDecorView()).get(0).performClick();
        assertEquals(GoodsDetailActivity.class.getName(), started().getComponent().getClassName());
        // after a switch to goods owner the same tap offers to switch back
        com.common.retrofit.entity.DataCenter.getInstance().setIsCarType("1");
        Thread.sleep(600);
        rows(nearby.getWindow().getDecorView()).get(0).performClick();
        // The prompt is looked up by its fragment tag. Its submit button leads to the role-choice
        // screen.
        android.app.Dialog dialog = ((android.support.v4.app.DialogFragment) nearby.getSupportFragmentManager().findFragmentByTag("CommonDialog")).getDialog();
        dialog.findViewById(R.id.tv_common_dialog_submit).performClick();
        assertEquals(com.welrara.expressdelivery.common.UserTypeChooseActivity.class.getName(), started().getComponent().getClassName());

        // Rows 3 and 4 open BaseUrlActivity, told apart only by their MAIN_TITLE extra.
        rows(fragment.getView()).get(3).performClick();
        intent = started();
        assertEquals(BaseUrlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("活动列表", intent.getStringExtra("MAIN_TITLE"));
        rows(fragment.getView()).get(4).performClick();
        assertEquals("资讯列表", started().getStringExtra("MAIN_TITLE"));
    }

    /** A finger dragged over the view from one height to another. */
    static void drag(View view, int fromY, int toY) {
        // The drag is sent as one down, ten evenly spaced moves 50 ms apart, and one up, all at x
        // 100. From 100 to 700 the moves land at 160, 220 and so on up to 700. A downward drag
        // pulls the list to refresh, and an upward one scrolls it to the end for load-more.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int k = 1; k <= 10; k++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + k * 50, android.view.MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * k / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 100, toY, 0));
        waitFor(() -> true);
    }

    @Test
    public void typesReloadOnPushPullAndRoleSwitchAndListsPage() throws Exception {
        String uid = "" + backend.createUser("13810700021", "123456", "用户0021", 2);
        // Twelve verification results give twelve system messages. The two reviewVerify calls
        // below bring the total to 14.
        for (int k = 0; k < 12; k++) backend.reviewVerify("13810700021", 1, true);
        MainActivity main = signIn("13810700021", 2);
        MessageTypeListFragment fragment = openMessages(main);
        waitFor(() -> rows(fragment.getView()).size() == 5);
        assertEquals("您的实名认证已通过", text(rows(fragment.getView()).get(1), R.id.tv_detail));

        backend.reviewVerify("13810700021", 2, false);
        // A simulated push for this uid makes the type list reload, so the newer failed result
        // shows without a pull.
        assertTrue(cn.jpush.android.api.JPushInterface.sendMessage(main, uid, "认证结果", "未通过"));
        waitFor(() -> text(rows(fragment.getView()).get(1), R.id.tv_detail).startsWith("您的资质认证未通过"));

        backend.reviewVerify("13810700021", 2, true);
        // No push this time, so the pull-down refresh alone must bring in the passed result.
        drag(fragment.getView().findViewById(R.id.recyclerview), 100, 700);
        waitFor(() -> "您的资质认证已通过".equals(text(rows(fragment.getView()).get(1), R.id.tv_detail)));

        // the role switch to goods owner: the first row becomes the car sources
        com.welrara.expressdelivery.mine.MineFragment mine = openTab(main, 4, com.welrara.expressdelivery.mine.MineFragment.class);
        waitFor(() -> clickable(mine.getView(), "切换货主") != null);
        // After the switch to goods owner, the first row's type changes from goods sources to car
        // sources.
        clickable(mine.getView(), "切换货主").performClick();
        com.welrara.expressdelivery.common.UserTypeChooseActivity choose = next(com.welrara.expressdelivery.common.UserTypeChooseActivity.class);
        choose.findViewById(R.id.ll_user_goods).performClick();
        choose.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> com.welrara.expressdelivery.mine.MineTest.shown(mine.getView(), R.id.item_goods));
        openMessages(main);
        waitFor(() -> "车源信息".equals(text(rows(fragment.getView()).get(0), R.id.tv_title)));

        // 14 system messages: a page of 10, the rest on load-more
        rows(fragment.getView()).get(1).performClick();
        SystemMsgListActivity system = next(SystemMsgListActivity.class);
        RecyclerView list = system.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The first page holds 10 of the 14 messages. The list is dragged up to six times until
        // the count leaves 10, and the wait then expects 10 + 4 = 14.
        for (int k = 0; k < 6 && list.getAdapter().getItemCount() == 10; k++) drag(list, 600, 50);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
    }

    @Test
    public void pushWithSoundAndVibrationOffSetsNoDefaults() {
        MainActivity main = signIn("13810700031", 2);
        // With both the sound and the vibration preference off, the pushed notification must carry
        // no default flags, so its defaults field is 0.
        com.common.utils.PreferenceUtils.putBoolean(main, "SET_SOUND", false);
        com.common.utils.PreferenceUtils.putBoolean(main, "SET_ZENDONG", false);
        android.app.NotificationManager nm = (android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertTrue(cn.jpush.android.api.JPushInterface.sendMessage(main, cn.jpush.android.api.JPushInterface.getAlias(), "通知", "订单已确认"));
        waitFor(() -> shadowOf(nm).size() == 1);
        assertEquals(0, shadowOf(nm).getAllNotifications().get(0).defaults);
    }

    @Test
    public void systemMessagesLoadAFailedPageAgain() {
        backend.createUser("13810700041", "123456", "用户0041", 2);
        // Twelve messages fill a first page of 10. The inherited loadMoreAfterAnError then checks
        // that a page whose load failed is fetched again.
        for (int k = 0; k < 12; k++) backend.reviewVerify("13810700041", 1, true);
        logIn("13810700041");
        SystemMsgListActivity system = Robolectric.buildActivity(SystemMsgListActivity.class).setup().get();
        RecyclerView list = system.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        loadMoreAfterAnError(list);
    }
}
