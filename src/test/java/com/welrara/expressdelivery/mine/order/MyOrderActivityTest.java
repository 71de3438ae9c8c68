/*
 * Robolectric tests of a goods owner's order list, seeded by reserving car sources that the car
 * owner then settles into each state. The first test checks the Mine header count and the tab its
 * entry opens. It then checks each tab's status icon and which rows swipe open, and deletes the
 * cancelled row. The second test reuses the shared load-more check on 12 reservations.
 */
package com.welrara.expressdelivery.mine.order;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mine.MineFragment;
import com.welrara.expressdelivery.mine.OrderTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderActivityTest extends OrderTestBase {

    /** A goods owner's reservations in each state; the Mine header opens the tab it names; a cancelled row swipes to delete. */
    @Test
    public void ordersByStateAndSwipeDelete() throws Exception {
        String carOwner = "13811000001", me = "13811000002";
        verifiedUser(carOwner, 2);
        verifiedUser(me, 1);
        // State 1 is left as reserved; settle turns 2 into cancelled, 3 into confirmed and 4 into
        // completed, so each of the four tabs holds one row.
        for (int state = 1; state <= 4; state++) {
            String car = publish(carOwner, 2);
            take(me, car);
            if (state > 1) settle(carOwner, car, state);
        }
        MainActivity main = logIn(me);
        MineFragment mine = openTab(main, 4, MineFragment.class);
        View header = mine.getView();
        TextView cancelled = header.findViewById(R.id.msg_goods_cancel);
        // The count comes from the state-2 source and loads asynchronously, so it is waited for.
        waitFor(() -> "1".contentEquals(cancelled.getText()));

        header.findViewById(R.id.rl_goods_cancel).performClick();
        MyOrderActivity orders = next(MyOrderActivity.class);
        // The cancelled entry in the header opens the pager on tab 1, not tab 0.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());
        int[] stamps = {R.mipmap.icon_right_orange, R.mipmap.pic_order_cancel, R.mipmap.icon_right_orange, R.mipmap.pic_order_complete};
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView rows = rows(tabPage(orders, tab), 1);
            assertEquals(1, rows.getAdapter().getItemCount());
            View row = rows.getChildAt(0);
            assertEquals(stamps[tab], shadowOf(((ImageView) row.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
            // Only cancelled (tab 1) and completed (tab 3) rows open their delete menu on a swipe;
            // reserved and confirmed rows stay shut.
            assertEquals(tab == 1 || tab == 3, swipeOpen(row));
        }
        RecyclerView list = rows(tabPage(orders, 1), 1);
        swipeOpen(list.getChildAt(0));
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // After the only cancelled row is deleted, the header hides its count instead of showing
        // 0.
        waitFor(() -> cancelled.getVisibility() == View.GONE);
    }

    /** 12 reservations: the page whose load failed offline comes once online. */
    @Test
    public void loadMoreAfterAnErrorBringsTheFailedPage() throws Exception {
        String carOwner = "13811000003", me = "13811000004";
        verifiedUser(carOwner, 2);
        verifiedUser(me, 1);
        for (int i = 0; i < 12; i++) take(me, publish(carOwner, 2));
        openTab(logIn(me), 4, MineFragment.class).getView().findViewById(R.id.rl_goods_reserve).performClick();
        // Tab 0 is asked for 10 rows, leaving 2 of the 12 reservations for the page requested
        // after the failed offline load.
        loadMoreAfterAnError(rows(tabPage(next(MyOrderActivity.class), 0), 10));
    }
}
