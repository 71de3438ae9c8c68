package com.welrara.expressdelivery.mine;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.goods.Screens;

import java.util.List;
import java.util.Map;

/**
 * Base of the order tests: the other side's sources and orders are put in place through the backend
 * stand-in's own endpoints (as the other users' apps would send them); the user under test works on
 * the real screens.
 */
public abstract class OrderTestBase extends Screens {

    /** A verified user of this type (1 goods owner, 2 car owner), named 用户 + the mobile's last four digits. */
    protected static void verifiedUser(String mobile, int type) {
        verifiedUser(mobile, "用户" + mobile.substring(7), type);
    }

    /** A goods source (kind 1) or car source (kind 2) of this owner, 杭州 西湖区 → 南京; returns its order_no. */
    protected static String publish(String owner, int kind) {
        return kind == 1 ? goods(owner, "家具", "330000", "330100", "330106", "320000", "320100")
                : car(owner, "浙A" + owner.substring(6), "330000", "330100", "330106", "320000", "320100");
    }

    /** A car owner takes a goods source with a team driver of his own, or a goods owner reserves a car source. */
    protected static void take(String taker, String orderNo) {
        if (orderNo.startsWith("CY")) {
            backend.call(taker, "Selectorder/reserve_car.html", fields("order_no", orderNo));
            return;
        }
        if (((List<?>) backend.call(taker, "Selectorder/team_drivers.html", fields())).isEmpty()) {
            backend.call(taker, "Order/add_car.html", fields("car_idnum", "浙B" + taker.substring(6), "car_type", "1", "car_long", "2", "car_from", "1"));
            String car = (String) first(backend.call(taker, "Selectorder/team_cars.html", fields())).get("id");
            backend.call(taker, "Order/add_driver.html", fields("car_id", car, "driver_name", "司机" + taker.substring(7), "driver_phone", "137" + taker.substring(3)));
        }
        String driver = (String) first(backend.call(taker, "Selectorder/team_drivers.html", fields())).get("idd");
        backend.call(taker, "Selectorder/take_order.html", fields("order_no", orderNo, "driver_id", driver));
    }

    private static Map<?, ?> first(Object list) {
        return (Map<?, ?>) ((List<?>) list).get(0);
    }

    /** The owner of a source settles all its takers: 2 turns them down (不符合), 3 confirms them, 4 confirms and completes. */
    protected static void settle(String owner, String orderNo, int state) {
        StringBuilder ids = new StringBuilder();
        Map<?, ?> detail = (Map<?, ?>) backend.call(owner, "Selectorder/pend_order_detail.html",
                fields("take_model", orderNo.startsWith("CY") ? "1" : "2", "order_no", orderNo));
        for (Object p : (List<?>) detail.get("people")) {
            ids.append(ids.length() == 0 ? "" : ",").append(((Map<?, ?>) p).get("select_id"));
        }
        Map<String, String> chosen = fields("select_ids", ids.toString(), "all_ids", ids.toString(), "order_no", orderNo);
        backend.call(owner, state == 2 ? "Selectorder/cancel_select.html" : "Selectorder/confirm_select.html", chosen);
        if (state == 4) backend.call(owner, "Selectorder/sure_order.html", chosen);
    }

    /** Turns a tab screen's pager to the page (as a swipe would) and returns the page's view. */
    protected static View tabPage(android.app.Activity screen, int index) {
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

    /** Once the count of takers shows, ticks the first taker, scrolls a row at a time to the end and back: only the first taker's row shows a tick. */
    protected static void tickFirstAndScroll(android.support.v7.widget.RecyclerView takers, int count) {
        waitFor(() -> takers.getAdapter() != null && takers.getAdapter().getItemCount() == count && takers.getChildCount() > 0);
        takers.getChildAt(0).performClick();
        for (int step = 0; step < 2 * takers.getAdapter().getItemCount(); step++) {
            takers.scrollBy(0, step < takers.getAdapter().getItemCount() ? 100 : -100);
            waitFor(() -> true);
            for (int i = 0; i < takers.getChildCount(); i++) {
                View row = takers.getChildAt(i);
                org.junit.Assert.assertEquals(takers.getChildAdapterPosition(row) == 0,
                        row.findViewById(R.id.iv_check_pic).getVisibility() == View.VISIBLE);
            }
        }
    }
}
