/*
 * Robolectric tests of the goods owner's 货源信息 screens, from the source list through one source's
 * detail with the car owners who took it. Each test seeds users, sources and takes through the
 * OrderTestBase backend helpers before logIn, so the first screen load already shows them. The
 * first test runs one source through swipe delete, confirming a taker and completing. It then logs
 * each taker in on a fresh app to find the order under the tab for its outcome. The other two
 * tests reuse the shared load-more check and the tick-while-scrolling check on lists built the
 * same way.
 */
package com.welrara.expressdelivery.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.widget.itemview.BaseItemLayout;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mine.order.MyOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyGoodsSourceDetailActivityTest extends OrderTestBase {

    /**
     * Casts the found view to TextView, so an id that is missing or isn't a TextView fails the
     * test with an exception rather than a failed assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * 货源信息: swipe delete; the detail lists the car owners who took the source, 立即确认 confirms the
     * ticked one, the second 立即确认 completes it; each taker then finds the order in its state.
     */
    @Test
    public void confirmATakerThenComplete() throws Exception {
        // By verifiedUser's type argument, first and second become car owners (2) and me becomes
        // the goods owner (1).
        String first = "13811000031", second = "13811000032", me = "13811000033";
        verifiedUser(first, 2);
        verifiedUser(second, 2);
        verifiedUser(me, 1);
        String goods = publish(me, 1);
        // This second source is never taken, so the list starts with two rows. Row 0 is expected
        // to be this one: after deleting it, the remaining row opens a detail with two takers.
        publish(me, 1);
        take(first, goods);
        take(second, goods);

        MainActivity main = logIn(me);
        ((BaseItemLayout) openTab(main, 4, MineFragment.class).getView().findViewById(R.id.item_goods)).getViewList().get(0).performClick();
        MyGoodsListActivity list = next(MyGoodsListActivity.class);
        RecyclerView sources = rows(list.findViewById(android.R.id.content), 2);
        View untaken = sources.getChildAt(0);
        swipeOpen(untaken);
        untaken.findViewById(R.id.btn_delete).performClick();
        // The delete goes through the server, so the test waits for the adapter to shrink from 2
        // to 1 instead of asserting right after the click.
        waitFor(() -> sources.getAdapter().getItemCount() == 1);
        sources.getChildAt(0).performClick();

        MyGoodsSourceDetailActivity detail = next(MyGoodsSourceDetailActivity.class);
        View screen = detail.findViewById(android.R.id.content);
        RecyclerView takers = detail.findViewById(R.id.recycler);
        // Both checks are needed: the adapter is set once the detail loads, and the two children
        // exist only after layout.
        waitFor(() -> takers.getAdapter() != null && takers.getChildCount() == 2);
        assertEquals("待处理", text(detail.getWindow().getDecorView(), R.id.tv_navigation_title));
        assertEquals("(2)接单", text(screen, R.id.btn_accept));
        assertEquals(View.VISIBLE, takers.getChildAt(0).findViewById(R.id.fl_check).getVisibility());
        detail.findViewById(R.id.btn_confirm).performClick();
        // Tapping confirm with no taker ticked must only show this toast; the title and button
        // checks below depend on nothing having changed yet.
        assertTrue(ShadowToast.showedToast("请至少选择一条待选项"));

        View firstRow = takers.getChildAt(0);
        // take() names the driver 司机 plus the taker's mobile from index 7, so "13811000031" gives
        // 司机0031.
        assertEquals("司机" + first.substring(7), text(firstRow, R.id.tv_name));
        firstRow.performClick();
        assertEquals(View.VISIBLE, firstRow.findViewById(R.id.iv_check_pic).getVisibility());
        // Waits for the relayout after the tick so the next tap acts on a settled row.
        waitFor(() -> !firstRow.isLayoutRequested());
        Thread.sleep(510);                                                                   // a second tap on one button
        detail.findViewById(R.id.btn_confirm).performClick();
        assertEquals("恭喜您，找到合适车源", text(dialog(detail), R.id.tv_common_dialog_msg));
        dialog(detail).findViewById(R.id.tv_common_dialog_cancel).performClick();           // 返回订单
        waitFor(() -> "待确认".equals(text(detail.getWindow().getDecorView(), R.id.tv_navigation_title)));
        assertEquals("交易中", text(screen, R.id.btn_accept));
        // Only the confirmed taker is left after the reload.
        assertEquals(1, takers.getChildCount());
        assertEquals(1, takers.getItemDecorationCount());                                   // one margin after the reload

        // The list activity is still alive under the detail, and its row 0 now holds the source
        // that is in trade, so the server refuses the delete.
        View inTrade = sources.getChildAt(0);
        swipeOpen(inTrade);
        inTrade.findViewById(R.id.btn_delete).performClick();
        waitFor(() -> ShadowToast.showedToast("交易中的订单不能删除"));

        detail.findViewById(R.id.btn_goto_confirm).performClick();
        waitFor(() -> ShadowToast.showedToast("确认成功"));
        waitFor(() -> "已完成".equals(text(detail.getWindow().getDecorView(), R.id.tv_navigation_title)));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_goto_confirm).getVisibility());

        // Taker 0 was the ticked one, so it looks under rl_goods_complete and pager tab 3; taker 1
        // was not chosen and looks under rl_goods_cancel and tab 1.
        for (int taker = 0; taker < 2; taker++) {
            // Clears the app between log-ins so each taker starts like a separate phone with no
            // leftover session or screens.
            resetApp();                                                                      // the taker's own phone
            View header = openTab(logIn(taker == 0 ? first : second), 4, MineFragment.class).getView();
            header.findViewById(taker == 0 ? R.id.rl_goods_complete : R.id.rl_goods_cancel).performClick();
            MyOrderActivity orders = next(MyOrderActivity.class);
            RecyclerView rows = rows(tabPage(orders, taker == 0 ? 3 : 1), 1);
            assertEquals("单号:" + goods, text(rows.getChildAt(0), R.id.tv_goods_order));
        }
    }

    /** 货源信息 with 12 sources: the page whose load failed offline comes once online. */
    @Test
    public void loadMoreAfterAnErrorBringsTheFailedPage() throws Exception {
        String me = "13811000034";
        verifiedUser(me, 1);
        for (int i = 0; i < 12; i++) publish(me, 1);
        MainActivity main = logIn(me);
        ((BaseItemLayout) openTab(main, 4, MineFragment.class).getView().findViewById(R.id.item_goods)).getViewList().get(0).performClick();
        // Asking rows for 10 leaves two of the 12 sources for the page that loadMoreAfterAnError
        // fetches after its failed offline attempt.
        loadMoreAfterAnError(rows(next(MyGoodsListActivity.class).findViewById(android.R.id.content), 10));
    }

    /** A ticked car owner among eight keeps the only tick as his row scrolls out and back. */
    @Test
    public void tickFollowsItsTakerThroughScrolling() throws Exception {
        String me = "13811000035";
        verifiedUser(me, 1);
        String goods = publish(me, 1);
        for (int i = 0; i < 8; i++) {
            // The taker mobiles run "13811000060" to "13811000067", one car owner per loop pass,
            // each taking the same source.
            verifiedUser("1381100006" + i, 2);
            take("1381100006" + i, goods);
        }
        MainActivity main = logIn(me);
        ((BaseItemLayout) openTab(main, 4, MineFragment.class).getView().findViewById(R.id.item_goods)).getViewList().get(0).performClick();
        rows(next(MyGoodsListActivity.class).findViewById(android.R.id.content), 1).getChildAt(0).performClick();
        RecyclerView takers = next(MyGoodsSourceDetailActivity.class).findViewById(R.id.recycler);
        // Ticks row 0, then scrolls 100 px eight times down and eight times up. After each step,
        // only the row at adapter position 0 may show the tick.
        tickFirstAndScroll(takers, 8);
    }
}
