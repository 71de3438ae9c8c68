/*
 * Tests of the car owner's car-source detail screen. Goods owners take a published car source, and
 * the car owner reaches the source through the Mine tab's cars item, the MyCarsListActivity list
 * and then the detail screen. There the tests turn takers down or confirm one, page the list after
 * a failed load, and keep a tick on the right taker through scrolling. The seeding and list
 * helpers (verifiedUser, publish, take, rows, dialog, fields, tickFirstAndScroll,
 * loadMoreAfterAnError) are inherited, and all seeding happens before logIn.
 */
package com.welrara.expressdelivery.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.widget.itemview.BaseItemLayout;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyCarsSourceDetailActivityTest extends OrderTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 车源信息 → detail: 取消 turns the ticked goods owner down and the list reloads; 确认 the other, then 发布资源 leaves. */
    @Test
    public void turnOneDownConfirmTheOther() throws Exception {
        // Two goods owners take the same car source, and the detail lists the second one at index
        // 1.
        String first = "13811000041", second = "13811000042", me = "13811000043";
        verifiedUser(first, 1);
        verifiedUser(second, 1);
        verifiedUser(me, 2);
        String car = publish(me, 2);
        take(first, car);
        take(second, car);

        MainActivity main = logIn(me);
        ((BaseItemLayout) openTab(main, 4, MineFragment.class).getView().findViewById(R.id.item_cars)).getViewList().get(0).performClick();
        MyCarsListActivity list = next(MyCarsListActivity.class);
        rows(list.findViewById(android.R.id.content), 1).getChildAt(0).performClick();
        MyCarsSourceDetailActivity detail = next(MyCarsSourceDetailActivity.class);
        View title = detail.getWindow().getDecorView().findViewById(R.id.tv_navigation_title);
        RecyclerView takers = detail.findViewById(R.id.recycler);
        waitFor(() -> takers.getAdapter() != null && takers.getChildCount() == 2);
        assertEquals("待处理", ((TextView) title).getText().toString());
        assertEquals("用户0042", text(takers.getChildAt(1), R.id.tv_name));

        // Ticking a taker and pressing cancel turns only that one down. Closing the dialog reloads
        // the list, which leaves the other taker alone.
        takers.getChildAt(1).performClick();
        detail.findViewById(R.id.btn_cancel).performClick();                                  // 取消
        assertEquals("恭喜您，货源信息已经取消", text(dialog(detail), R.id.tv_common_dialog_msg));
        dialog(detail).findViewById(R.id.tv_common_dialog_submit).performClick();             // 关闭
        waitFor(() -> takers.getChildCount() == 1 && text(takers.getChildAt(0), R.id.tv_name).equals("用户0041"));
        // The single decoration after the reload shows that reloading does not add a second item
        // margin.
        assertEquals(1, takers.getItemDecorationCount());                                   // one margin after the reload

        takers.getChildAt(0).performClick();
        // Confirming the remaining taker, then pressing the dialog's submit, finishes the detail
        // screen. The backend then reports the order with order_type "2".
        detail.findViewById(R.id.btn_confirm).performClick();                                 // 确认
        assertEquals("恭喜您，找到合适货源", text(dialog(detail), R.id.tv_common_dialog_msg));
        dialog(detail).findViewById(R.id.tv_common_dialog_submit).performClick();             // 发布资源
        waitFor(detail::isFinishing);
        assertEquals("2", ((java.util.Map<?, ?>) backend.call(me, "Selectorder/pend_order_detail.html",
                fields("take_model", "1", "order_no", car))).get("order_type"));
    }

    /** 取消 on the only taker: the reloaded detail lists nobody. */
    @Test
    public void turningTheLastTakerDownEmptiesTheList() throws Exception {
        String taker = "13811000044", me = "13811000045";
        verifiedUser(taker, 1);
        verifiedUser(me, 2);
        take(taker, publish(me, 2));

        MainActivity main = logIn(me);
        ((BaseItemLayout) openTab(main, 4, MineFragment.class).getView().findViewById(R.id.item_cars)).getViewList().get(0).performClick();
        rows(next(MyCarsListActivity.class).findViewById(android.R.id.content), 1).getChildAt(0).performClick();
        MyCarsSourceDetailActivity detail = next(MyCarsSourceDetailActivity.class);
        RecyclerView takers = detail.findViewById(R.id.recycler);
        waitFor(() -> takers.getAdapter() != null && takers.getChildCount() == 1);
        takers.getChildAt(0).performClick();
        detail.findViewById(R.id.btn_cancel).performClick();
        dialog(detail).findViewById(R.id.tv_common_dialog_submit).performClick();             // 关闭: the detail reloads
        // With its last taker turned down, the reloaded detail shows a count of 0 on the accept
        // button and an empty adapter.
        waitFor(() -> "(0)接单".equals(text(detail.findViewById(android.R.id.content), R.id.btn_accept)));
        assertEquals(0, takers.getAdapter().getItemCount());
    }

    /** 车源信息 with 12 sources: the page whose load failed offline comes once online. */
    @Test
    public void loadMoreAfterAnErrorBringsTheFailedPage() throws Exception {
        String me = "13811000047";
        verifiedUser(me, 2);
        // Twelve sources fill a first page of 10, which leaves a second page to fail and load
        // again.
        for (int i = 0; i < 12; i++) publish(me, 2);
        MainActivity main = logIn(me);
        ((BaseItemLayout) openTab(main, 4, MineFragment.class).getView().findViewById(R.id.item_cars)).getViewList().get(0).performClick();
        loadMoreAfterAnError(rows(next(MyCarsListActivity.class).findViewById(android.R.id.content), 10));
    }

    /** A ticked goods owner among eight keeps the only tick as his row scrolls out and back. */
    @Test
    public void tickFollowsItsTakerThroughScrolling() throws Exception {
        String me = "13811000048";
        verifiedUser(me, 2);
        String car = publish(me, 2);
        // Eight goods owners take the car source, with mobiles made from a common prefix plus the
        // digits 0 to 7.
        for (int i = 0; i < 8; i++) {
            verifiedUser("1381100005" + i, 1);
            take("1381100005" + i, car);
        }
        MainActivity main = logIn(me);
        ((BaseItemLayout) openTab(main, 4, MineFragment.class).getView().findViewById(R.id.item_cars)).getViewList().get(0).performClick();
        rows(next(MyCarsListActivity.class).findViewById(android.R.id.content), 1).getChildAt(0).performClick();
        MyCarsSourceDetailActivity detail = next(MyCarsSourceDetailActivity.class);
        RecyclerView takers = detail.findViewById(R.id.recycler);
        // The inherited helper ticks the first of the 8 takers and scrolls, checking that the tick
        // stays on that taker alone.
        tickFirstAndScroll(takers, 8);
    }
}
