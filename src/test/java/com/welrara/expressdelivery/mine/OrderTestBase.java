package com.welrara.expressdelivery.mine;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Base of the order tests: the other side's sources and orders are made through the backend
 * stand-in's own endpoints (as the other users' apps would send them); the user under test works
 * on the real screens.
 */
public abstract class OrderTestBase extends AppTest {

    /** Posts a form to an endpoint ("Order/create_goods.html") and returns the reply's Data. */
    protected static JsonElement call(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            JsonObject reply = new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
            if (!reply.get("Code").getAsString().equals("0")) throw new AssertionError(path + ": " + reply.get("Msg"));
            return reply.get("Data");
        }
    }

    /** A verified user of the type (1 goods owner, 2 car owner); returns the uid. */
    protected static int verifiedUser(String mobile, int type) {
        int uid = backend.createUser(mobile, "123456", "用户" + mobile.substring(7), type);
        backend.reviewVerify(mobile, 1, true);
        return uid;
    }

    /** Publishes a goods source (kind 1) or car source (kind 2), 杭州 西湖区 → 南京 玄武区; returns its order_no. */
    protected static String publish(int uid, int kind) throws Exception {
        return call(kind == 1 ? "Order/create_goods.html" : "Order/create_cars.html", "uid", "" + uid,
                "sprovince", "330000", "scity", "330100", "scounty", "330106",
                "eprovince", "320000", "ecity", "320100", "ecounty", "320102",
                "goods_name", "家具", "goods_type", "4", "car_weight", "12", "car_weight_unit", "吨",
                "car_type", "1", "car_long", "2", "car_num", "1", "car_idnum", "浙A" + uid + "C00",
                "start_time", "2026-12-20", "end_time", "2026-12-22", "contact", "王先生", "phone", "13900000000",
                "word", "轻拿轻放", "is_need_verified", "1").getAsString();
    }

    /** A car owner takes a goods source with a team driver of his own, or a goods owner reserves a car source. */
    protected static void take(int uid, String orderNo) throws Exception {
        if (orderNo.startsWith("CY")) {
            call("Selectorder/reserve_car.html", "uid", "" + uid, "order_no", orderNo);
            return;
        }
        if (call("Selectorder/team_drivers.html", "uid", "" + uid).getAsJsonArray().size() == 0) {
            call("Order/add_car.html", "uid", "" + uid, "car_idnum", "浙A" + uid + "T00", "car_type", "1", "car_long", "2", "car_from", "1");
            String car = call("Selectorder/team_cars.html", "uid", "" + uid).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
            call("Order/add_driver.html", "uid", "" + uid, "car_id", car, "driver_name", "司机" + uid, "driver_phone", "137000000" + (10 + uid % 90));
        }
        String driver = call("Selectorder/team_drivers.html", "uid", "" + uid).getAsJsonArray().get(0).getAsJsonObject().get("idd").getAsString();
        call("Selectorder/take_order.html", "uid", "" + uid, "order_no", orderNo, "driver_id", driver);
    }

    /** The owner of a source settles its takers: 2 turns them down (不符合), 3 confirms them, 4 confirms and completes. */
    protected static void settle(int owner, String orderNo, int state) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (JsonElement p : call("Selectorder/pend_order_detail.html", "uid", "" + owner, "take_model",
                orderNo.startsWith("CY") ? "1" : "2", "order_no", orderNo).getAsJsonObject().getAsJsonArray("people")) {
            ids.append(ids.length() == 0 ? "" : ",").append(p.getAsJsonObject().get("select_id").getAsString());
        }
        call(state == 2 ? "Selectorder/cancel_select.html" : "Selectorder/confirm_select.html",
                "select_ids", ids.toString(), "all_ids", ids.toString(), "order_no", orderNo);
        if (state == 4) call("Selectorder/sure_order.html", "select_ids", ids.toString(), "order_no", orderNo);
    }

    /** Logs an existing user in on the login screen (after a fresh session), returning the main screen. */
    protected MainActivity logIn(String mobile) throws Exception {
        resetApp();
        com.welrara.expressdelivery.common.LoginActivity login =
                org.robolectric.Robolectric.buildActivity(com.welrara.expressdelivery.common.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.ev_account)).setText(mobile);
        ((android.widget.EditText) login.findViewById(R.id.ev_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        return next(MainActivity.class);
    }

    /** The main screen's Mine tab (the last one). */
    protected static MineFragment mineTab(MainActivity main) {
        View tabs = main.findViewById(R.id.tab_layout);
        ((android.view.ViewGroup) ((android.view.ViewGroup) tabs).getChildAt(0)).getChildAt(4).performClick();
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MineFragment && f.isVisible()));
        return (MineFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment && f.isVisible()).findFirst().get();
    }

    /** Turns a tab screen's pager to the page (as a swipe would) and returns the page's view. */
    protected static View page(android.app.Activity screen, int index) {
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(index, false);
        waitFor(() -> true);
        return ((com.common.pager.FragmentTabAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The CommonDialog the screen shows (its view), once it shows. */
    protected static View dialog(android.support.v4.app.FragmentActivity screen) {
        waitFor(() -> {
            android.support.v4.app.Fragment d = screen.getSupportFragmentManager().findFragmentByTag("CommonDialog");
            return d != null && d.isAdded() && d.getView() != null;
        });
        return screen.getSupportFragmentManager().findFragmentByTag("CommonDialog").getView();
    }

    /** The row views of a list once it holds n rows. */
    protected static RecyclerView rows(View root, int n) {
        RecyclerView list = root.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        return list;
    }

    /** Drags a row from right to left as a finger would; true when its menu opened. */
    protected static boolean swipeOpen(View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f, x = row.getWidth() - 20;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
        waitFor(() -> true);
        return row.getScrollX() > 0;
    }
}
