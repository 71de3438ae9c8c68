/*
 * Tests the lists of goods and car sources around a point and along a route. The first test
 * publishes eleven goods and one car through the app's order calls, counting replies in a shared
 * one-element array. It then checks a first page of ten, loads more by scrolling to the end,
 * refreshes by pulling down and opens rows, and tapping a car in the car list prompts a type
 * switch. The second test checks that a failed page is fetched again on both list screens. The
 * third checks that a map tap with no reachable place search ends in a failure toast and starts
 * nothing.
 */
package com.welrara.expressdelivery.common;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.recyclerview.refresh.recycleview.XRecyclerView;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.goods.GoodsDetailActivity;
import com.welrara.expressdelivery.goods.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchResultListTest extends Screens {

    /** Publishes one source through the app's own call as the signed-in user (西湖区 -> 宁波市). */
    private static void publish(int kind, int[] done) {
        Map<String, String> f = new HashMap<>();
        String[][] form = {{"sprovince", "330000"}, {"scity", "330100"}, {"scounty", "330106"}, {"eprovince", "330000"},
                {"ecity", "330200"}, {"ecounty", ""}, {"start_address", "文三路1号"}, {"end_address", "中山路2号"},
                {"car_type", "1"}, {"car_long", "2"}, {"goods_name", "家具"}, {"goods_type", "4"}, {"car_weight", "5"},
                {"car_weight_unit", "吨"}, {"car_volume", "20"}, {"car_num", "1"}, {"start_time", "2026-12-20"},
                {"end_time", "2026-12-22"}, {"contact", "张三"}, {"phone", "13900000000"}, {"word", ""},
                {"is_need_verified", "1"}, {"car_idnum", "浙A12345"}};
        // All keys in the table are distinct, so none overwrites another in the map.
        for (String[] kv : form) f.put(kv[0], kv[1]);
        CommonSubscriber<String> s = new CommonSubscriber<>(new SubscriberListener<String>() {
            @Override
            public void onNext(String o) {
                // done is a one-element array so the anonymous listener can change a count the
                // test thread reads.
                done[0]++;
            }

            @Override
            public void onError(String msg, int code) {
                throw new AssertionError(msg);
            }
        });
        if (kind == 1) OrderMethods.getInstance().createGoods(s, f); else OrderMethods.getInstance().createCars(s, f);
    }

    /**
     * Type 1 lists goods and 2 lists cars, as the two calls below use them; LOCATIONCODE is a
     * latitude,longitude pair.
     */
    private static SearchResultListActivity list(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultListActivity.class)
                .putExtra("LOCATIONCODE", "30.27,120.13").putExtra("LOCATIONSTR", "杭州市西湖区").putExtra("TYPE", type);
        return Robolectric.buildActivity(SearchResultListActivity.class, intent).setup().get();
    }

    /** Goods near a point page by ten, load more and refresh; a car owner opens a detail, a car in the car list asks to switch type. */
    @Test
    public void listsSourcesNearAPointAndOpensThem() throws Exception {
        int[] done = {0};
        // Publishing runs as whoever signed in last, so the goods owner signs in before the goods
        // are published and the car owner before the car.
        signIn("13800000801", 1).finish();
        backend.reviewVerify("13800000801", 1, true);
        // Eleven goods fill one page of ten and leave one for load more.
        for (int i = 0; i < 11; i++) publish(1, done);
        waitFor(() -> done[0] == 11);
        signIn("13800000802", 2).finish();
        backend.reviewVerify("13800000802", 1, true);
        publish(2, done);
        waitFor(() -> done[0] == 12);
        // Clears starts made during sign-in, so only starts from the lists remain queued.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        SearchResultListActivity goods = list(1);
        XRecyclerView rows = goods.findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // The first page holds ten rows.
        waitFor(() -> adapter.getItemCount() == 10);
        rows.scrollToPosition(9);
        waitFor(() -> true);
        // Scrolling to the last row and reporting an idle scroll state asks the list for the next
        // page.
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> adapter.getItemCount() > 10); // other tests' sources may be near too
        rows.scrollToPosition(0);
        waitFor(() -> true);
        // The touch sequence presses at y=100 and drags to 900 in 50-pixel steps, all with one
        // timestamp; this pull-down refreshes the list back to a single page of ten.
        long t = SystemClock.uptimeMillis();
        rows.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 900; y += 50) rows.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        rows.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        waitFor(() -> adapter.getItemCount() == 10);
        // Measuring and laying out at 720 by 1400 creates row views, so a view holder exists for
        // position 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1400);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Goods ids start with HY.
        assertTrue(next(GoodsDetailActivity.class).getIntent().getStringExtra("ID").startsWith("HY"));

        SearchResultListActivity cars = list(2);
        XRecyclerView carRows = cars.findViewById(R.id.recyclerview);
        waitFor(() -> carRows.getAdapter().getItemCount() >= 1);
        carRows.measure(0, 0);
        carRows.layout(0, 0, 720, 1400);
        carRows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The prompt is found by its fragment tag; its message begins with the goods-owner word,
        // and confirming it leads to the type choice.
        CommonDialog dialog = (CommonDialog) cars.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        assertTrue(((TextView) dialog.getView().findViewById(R.id.tv_common_dialog_msg)).getText().toString().startsWith("货主"));
        dialog.getView().findViewById(R.id.tv_common_dialog_submit).performClick();
        next(UserTypeChooseActivity.class);
    }

    /** A page that failed to come, near a point or on a route, is asked for again: all 12 sources arrive. */
    @Test
    public void aFailedPageIsAskedForAgain() {
        // Twelve goods on one route fill a page of ten plus two more, so a second page exists on
        // both list screens.
        verifiedUser("13800000803", "重试货主", 1);
        for (int i = 0; i < 12; i++) goods("13800000803", "重试货" + i, "110000", "110100", "110105", "440000", "440300");
        signIn("13800000804", 2).finish();
        // The near-point list is given only the coordinates, with no LOCATIONSTR extra.
        Intent near = new Intent(RuntimeEnvironment.getApplication(), SearchResultListActivity.class)
                .putExtra("LOCATIONCODE", "39.92,116.44").putExtra("TYPE", 1);
        loadMoreAfterAnError(rows(Robolectric.buildActivity(SearchResultListActivity.class, near).setup().get().getWindow().getDecorView(), 10));
        // The route list takes start province, city and county and end province and city; no end
        // county is given.
        Intent route = new Intent(RuntimeEnvironment.getApplication(), SearchNameResultListActivity.class).putExtra("TYPE", 1)
                .putExtra("Sprovince", "110000").putExtra("Scity", "110100").putExtra("Scounty", "110105")
                .putExtra("Eprovince", "440000").putExtra("Ecity", "440300");
        loadMoreAfterAnError(rows(Robolectric.buildActivity(SearchNameResultListActivity.class, route).setup().get().getWindow().getDecorView(), 10));
    }

    /** The map screen shows; AMap's POI search can't be reached here, so a chosen point finds no place. */
    @Test
    public void mapPointWithoutPlaceSaysAddressChoiceFailed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationSearchActivity.class).putExtra("TYPE", 1);
        LocationSearchActivity map = Robolectric.buildActivity(LocationSearchActivity.class, intent).setup().get();
        // A map tap starts the place search for that point.
        map.onMapClick(new LatLng(30.27, 120.13));
        Thread.sleep(1500); // the POI search answers from AMap's thread
        waitFor(() -> true);
        // With no place found, the search button shows a failure toast and starts no screen.
        map.findViewById(R.id.btn_search).performClick();
        waitFor(() -> ShadowToast.showedToast("地址选择失败"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
