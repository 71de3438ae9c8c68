package com.welrara.expressdelivery.goods;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.cityselected.CitySelectedListActivity;
import com.welrara.expressdelivery.common.cityselected.DiscribeSelectedListActivity;
import com.welrara.expressdelivery.common.cityselected.ProvinceSelectedListActivity;

import com.bigkoo.pickerview.view.WheelColumn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the goods and car tests share: sources put in place on the stand-in, and the screens' rows and pickers. */
public abstract class Screens extends AppTest {

    protected static Map<String, String> fields(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** A verified user of this type (1 goods, 2 car owner) as the stand-in keeps him. */
    protected static void verifiedUser(String mobile, String name, int type) {
        backend.createUser(mobile, "123456", name, type);
        backend.reviewVerify(mobile, 1, true);
    }

    /** A goods source of this owner from (province, city, county) to (province, city); returns its order_no. */
    protected static String goods(String owner, String name, String sp, String sc, String sa, String ep, String ec) {
        return (String) backend.call(owner, "Order/create_goods.html", fields("sprovince", sp, "scity", sc, "scounty", sa,
                "eprovince", ep, "ecity", ec, "ecounty", "", "goods_name", name, "goods_type", "1", "car_weight", "5",
                "car_weight_unit", "吨", "car_type", "1", "car_long", "2", "car_num", "1辆", "start_time", "2030-01-02",
                "end_time", "2030-01-05", "contact", "张三", "phone", "13700000000", "is_need_verified", "1"));
    }

    /** A car source of this owner; returns its order_no. */
    protected static String car(String owner, String plate, String sp, String sc, String sa, String ep, String ec) {
        return (String) backend.call(owner, "Order/create_cars.html", fields("sprovince", sp, "scity", sc, "scounty", sa,
                "eprovince", ep, "ecity", ec, "ecounty", "", "car_type", "1", "car_long", "2", "car_idnum", plate,
                "car_weight", "10", "car_weight_unit", "吨", "car_volume", "30", "car_num", "1辆", "start_time", "2030-01-02",
                "end_time", "2030-01-05", "contact", "李四", "phone", "13700000001", "is_need_verified", "1"));
    }

    /** The page of this type on the main screen's tabs (with this "TYPE" argument where it has one). */
    protected static <T extends Fragment> T page(FragmentActivity main, Class<T> type, int argType) {
        waitFor(() -> true);
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && (f.getArguments() == null || f.getArguments().getInt("TYPE") == argType)) {
                    return type.cast(f);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The main screen's tab fragment of this type. */
    protected static <T extends Fragment> T tab(FragmentActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Rows now bound in the list, after waiting for at least min of them. */
    protected static RecyclerView rows(View root, int min) {
        RecyclerView list = root.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= min && list.getChildCount() >= Math.min(min, 1));
        return list;
    }

    /** The row whose view with this id shows the text (the list is scrolled to it first). */
    protected static View row(RecyclerView list, int id, String text) {
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            waitFor(() -> true);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(id);
                if (t != null && t.getText().toString().equals(text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The text of the dialog shown last (the app's CommonDialog). */
    protected static String dialogText() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_msg) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_msg)).getText().toString();
    }

    /** Clicks the submit button of the dialog shown last. */
    protected static void dialogSubmit() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_submit).performClick();
        waitFor(() -> true);
    }

    /** On the picker shown last, taps these rows (column by column; -1 leaves one as it is) and submits. */
    protected static void choose(int... rows) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        java.util.List<WheelColumn> columns = new java.util.ArrayList<>();
        collect(picker.getWindow().getDecorView(), columns);
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] >= 0) columns.get(i).performItemClick(null, rows[i], rows[i]);
        }
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();
        waitFor(() -> !picker.isShowing());
    }

    private static void collect(View v, java.util.List<WheelColumn> into) {
        if (v instanceof WheelColumn) into.add((WheelColumn) v);
        else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), into);
        }
    }

    /** The text of a view in the list's row at pos, scrolled into view. */
    protected static String text(RecyclerView list, int pos, int id) {
        list.scrollToPosition(pos);
        waitFor(() -> true);
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    /** Rows of the list published by this nickname. */
    protected static int rowsOf(RecyclerView list, String nickname) {
        int n = 0;
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            if (text(list, pos, R.id.tv_name).equals(nickname)) n++;
        }
        return n;
    }

    /**
     * A list showing the first 10 of the owner's 12 sources: the end of the list loads the other 2, a pull
     * reloads the first page, and a tap on the top row asks for its detail; returns that request.
     */
    protected static Intent pageRefreshAndOpenTop(RecyclerView list, String owner) {
        endOfList(list);
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(12, rowsOf(list, owner));

        list.scrollToPosition(0);
        waitFor(() -> true);
        pull(list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A list showing the first 10 of 12 rows: the end of the list reached while the server can't be reached
     * (an error toast), then once more: the other 2 rows arrive.
     */
    protected static void loadMoreAfterAnError(RecyclerView list) {
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        offline(() -> {
            endOfList(list);
            waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
        });
        endOfList(list);
        waitFor(() -> list.getAdapter().getItemCount() >= 12);
    }

    private static void endOfList(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The screens the app has asked for since the last call, as one string. */
    protected static String opened() {
        List<String> opened = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(String.valueOf(i.getComponent()));
        }
        return opened.toString();
    }

    /** Saves a position as the location service's answer does (city may be null). */
    protected static void savePosition(double latitude, double longitude, String city) {
        com.amap.api.location.AMapLocation fix = new com.amap.api.location.AMapLocation("test");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        if (city != null) {
            fix.setCity(city);
        }
        com.common.retrofit.entity.DataCenter.getInstance().savePosition(org.robolectric.RuntimeEnvironment.getApplication(), fix);
    }

    /** Pulls the list down past its header (pull to refresh). */
    protected static void pull(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 600; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Picks province, city and (when given) district on the region pickers the app just opened. */
    protected static void pickRegion(String province, String city, String district) {
        Activity p = next(ProvinceSelectedListActivity.class);
        row(rows(p.getWindow().getDecorView(), 1), R.id.tv_time, province).performClick();
        Activity c = next(CitySelectedListActivity.class);
        row(rows(c.getWindow().getDecorView(), 1), R.id.tv_time, city).performClick();
        Activity d = next(DiscribeSelectedListActivity.class);
        if (district != null) {
            row(rows(d.getWindow().getDecorView(), 1), R.id.tv_time, district).performClick();
        }
        waitFor(() -> p.isFinishing() && c.isFinishing() && d.isFinishing());
    }

    /** Types into a form's edit row. */
    protected static void typeInRow(java.util.List<View> rows, int index, String text) {
        ((com.common.widget.itemview.item.CenterEditItem) rows.get(index)).getCenterEditView().setText(text);
    }

    /** Taps the row until its picker shows (the pickers are built when the server's lists arrive). */
    protected static void open(View row) {
        waitFor(() -> {
            row.performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
    }
}
