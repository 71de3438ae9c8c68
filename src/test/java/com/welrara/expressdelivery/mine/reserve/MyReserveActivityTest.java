/*
 * Drives the screen opened from the Mine tab's goods menu against the test backend. Users are set
 * up, and sources are published, taken and settled through backend helpers before login; then the
 * test walks the screen's three tabs. Rows on the first two tabs open a goods or car source detail
 * whose ID extra must equal the id that publish returned, and the completed tab's row swipes open
 * to be deleted. A second test puts more sources on the first tab than fit at first, to exercise
 * load-more after a failed load.
 */
package com.welrara.expressdelivery.mine.reserve;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.widget.itemview.BaseItemLayout;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mine.MineFragment;
import com.welrara.expressdelivery.mine.MyCarsSourceDetailActivity;
import com.welrara.expressdelivery.mine.MyGoodsSourceDetailActivity;
import com.welrara.expressdelivery.mine.OrderTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyReserveActivityTest extends OrderTestBase {

    /** 订单信息: my sources with takers by state; rows open the goods or car source detail; a completed row swipes to delete. */
    @Test
    public void sourcesByStateOpenTheirDetailAndDelete() throws Exception {
        // Three users: a car owner and a goods owner who take sources, and the user whose screen
        // is checked and who publishes all of them.
        String carOwner = "13811000021", goodsOwner = "13811000022", me = "13811000023";
        verifiedUser(carOwner, 2);
        verifiedUser(goodsOwner, 1);
        verifiedUser(me, 1);
        // Both sources are taken below, but only done is settled, so pending is expected on the
        // first tab.
        String pending = publish(me, 1), done = publish(me, 1);
        take(carOwner, pending);
        take(carOwner, done);
        settle(me, done, 4);
        backend.call(me, "Member/utype.html", fields("type", "2"));       // the user once worked as a car owner
        // Published while the user's type is 2, so this source opens MyCarsSourceDetailActivity
        // below. The type is switched back to 1 before it is taken.
        String confirmed = publish(me, 2);
        backend.call(me, "Member/utype.html", fields("type", "1"));
        take(goodsOwner, confirmed);
        settle(me, confirmed, 3);

        MainActivity main = logIn(me);
        MineFragment mine = openTab(main, 4, MineFragment.class);
        BaseItemLayout menu = mine.getView().findViewById(R.id.item_goods);
        menu.getViewList().get(1).performClick();
        MyReserveActivity reserve = next(MyReserveActivity.class);
        // Each rows call names the row count the test expects on that tab page; here it is the
        // single pending source.
        RecyclerView waiting = rows(tabPage(reserve, 0), 1);
        waiting.getChildAt(0).performClick();
        assertEquals(pending, next(MyGoodsSourceDetailActivity.class).getIntent().getStringExtra("ID"));
        rows(tabPage(reserve, 1), 1).getChildAt(0).performClick();
        assertEquals(confirmed, next(MyCarsSourceDetailActivity.class).getIntent().getStringExtra("ID"));

        RecyclerView completed = rows(tabPage(reserve, 2), 1);
        View row = completed.getChildAt(0);
        // Only the completed row is checked for the visible status icon.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_status).getVisibility());
        swipeOpen(row);
        row.findViewById(R.id.btn_delete).performClick();
        // Deletion goes through the backend, so the test polls until the adapter is empty rather
        // than checking at once.
        waitFor(() -> completed.getAdapter().getItemCount() == 0);
        // The first tab's list is still attached after the detail screens were opened, and its
        // not-yet-completed row keeps the completion time hidden.
        assertEquals(View.GONE, ((TextView) waiting.getChildAt(0).findViewById(R.id.tv_complete_time)).getVisibility());
    }

    /** 12 open sources: the page whose load failed offline comes once online. */
    @Test
    public void loadMoreAfterAnErrorBringsTheFailedPage() throws Exception {
        String me = "13811000024";
        verifiedUser(me, 1);
        // Twelve open sources, but the list is expected to show 10 at first, so a further page is
        // left for the load-more.
        for (int i = 0; i < 12; i++) publish(me, 1);
        ((BaseItemLayout) openTab(logIn(me), 4, MineFragment.class).getView().findViewById(R.id.item_goods)).getViewList().get(1).performClick();
        loadMoreAfterAnError(rows(tabPage(next(MyReserveActivity.class), 0), 10));
    }
}
