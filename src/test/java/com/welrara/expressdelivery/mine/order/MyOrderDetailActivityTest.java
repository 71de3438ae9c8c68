/*
 * Robolectric tests of the order detail screen that a reservation or an order opens, covering
 * cancel and delete through its confirmation dialog. The first test cancels an open reservation
 * and checks the list tab, the cancelled count and the cancelled tab. It then deletes a completed
 * one whose car owner already removed it on his side. The second opens a car owner's order detail
 * directly and settles it behind the screen's back, so the server refuses the cancel.
 */
package com.welrara.expressdelivery.mine.order;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mine.MineFragment;
import com.welrara.expressdelivery.mine.OrderTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderDetailActivityTest extends OrderTestBase {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A reservation's detail cancels after its dialog: the lists and the counts follow; a completed one deletes (also once its owner deleted it). */
    @Test
    public void cancelAReservationAndDeleteACompletedOne() throws Exception {
        String carOwner = "13811000011", me = "13811000012";
        verifiedUser(carOwner, 2);
        verifiedUser(me, 1);
        // Both sources are reserved by me, but only done is settled with 4, so tab 0 shows
        // reserved alone and done sits in the completed tab.
        String reserved = publish(carOwner, 2), done = publish(carOwner, 2);
        take(me, reserved);
        take(me, done);
        settle(carOwner, done, 4);
        MainActivity main = logIn(me);
        MineFragment mine = openTab(main, 4, MineFragment.class);
        TextView cancelledCount = mine.getView().findViewById(R.id.msg_goods_cancel);
        mine.getView().findViewById(R.id.all_goods).performClick();
        MyOrderActivity orders = next(MyOrderActivity.class);
        RecyclerView open = rows(tabPage(orders, 0), 1);
        open.getChildAt(0).performClick();

        MyOrderDetailActivity detail = next(MyOrderDetailActivity.class);
        Button cancel = detail.findViewById(R.id.btn_cancel_order);
        // The order number label uses a full-width colon, unlike the list rows. The button is only
        // tapped once enabled, after the detail has loaded.
        waitFor(() -> text(detail, R.id.tv_goods_order).equals("单号：" + reserved) && cancel.isEnabled());
        assertEquals("浙江省 杭州市 西湖区", text(detail, R.id.tv_location_start));
        assertEquals("李四", text(detail, R.id.tv_goods_name));
        assertEquals("13700000001", text(detail, R.id.tv_goods_phone));
        assertTrue(text(detail, R.id.tv_kefu).contains("400-800-1234"));
        assertEquals(R.mipmap.pic_order_reserve, shadowOf(((ImageView) detail.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
        // For a reservation the button reads 取消预约 and the title 车源详情.
        waitFor(() -> "取消预约".contentEquals(cancel.getText()) && "车源详情".contentEquals(((TextView) detail.findViewById(R.id.tv_navigation_title)).getText()));
        cancel.performClick();
        assertEquals("您好，确定需要这样操作吗？", ((TextView) dialog(detail).findViewById(R.id.tv_common_dialog_msg)).getText().toString());
        dialog(detail).findViewById(R.id.tv_common_dialog_submit).performClick();
        // Confirming in the dialog finishes the detail; the list, the tab and the header count
        // below are then expected to follow.
        waitFor(detail::isFinishing);
        waitFor(() -> open.getAdapter().getItemCount() == 0);
        waitFor(() -> "1".contentEquals(cancelledCount.getText()));
        // The cancelled tab must now hold exactly the one row.
        rows(tabPage(orders, 1), 1);

        backend.call(carOwner, "Order/delete_source.html", fields("order_no", done, "type", "2"));   // the owner cleared it from his list
        RecyclerView completed = rows(tabPage(orders, 3), 1);
        completed.getChildAt(0).performClick();
        MyOrderDetailActivity doneDetail = next(MyOrderDetailActivity.class);
        Button finish = doneDetail.findViewById(R.id.btn_cancel_order);
        // A completed order's same button reads 完成 and deletes it through the same dialog.
        waitFor(() -> "完成".contentEquals(finish.getText()) && finish.isEnabled());
        finish.performClick();
        dialog(doneDetail).findViewById(R.id.tv_common_dialog_submit).performClick();
        waitFor(doneDetail::isFinishing);
        // The delete still works and empties the completed tab, although the car owner already
        // removed the source on his side.
        waitFor(() -> completed.getAdapter().getItemCount() == 0);
    }

    /** A car owner's order on a goods source: the goods owner confirmed it meanwhile, so the server refuses the cancel and says why. */
    @Test
    public void cancelRefusedOnceConfirmed() throws Exception {
        String goodsOwner = "13811000013";
        verifiedUser(goodsOwner, 1);
        // Only the car owner is signed in on the screens; the goods owner acts through backend
        // calls.
        signIn("13811000014", 2);
        String goods = publish(goodsOwner, 1);
        take("13811000014", goods);
        // The detail is built straight from an Intent whose "ID" extra is the order number,
        // skipping the list screens.
        MyOrderDetailActivity detail = org.robolectric.Robolectric.buildActivity(MyOrderDetailActivity.class,
                new android.content.Intent().putExtra("ID", goods)).setup().get();
        Button cancel = detail.findViewById(R.id.btn_cancel_order);
        waitFor(() -> cancel.isEnabled() && "取消订单".contentEquals(cancel.getText())
                && "货源详情".contentEquals(((TextView) detail.findViewById(R.id.tv_navigation_title)).getText()));
        // Confirming happens after the screen has loaded, so the screen still offers the cancel
        // that the server now refuses.
        settle(goodsOwner, goods, 3);
        cancel.performClick();
        dialog(detail).findViewById(R.id.tv_common_dialog_submit).performClick();
        waitFor(() -> ShadowToast.showedToast("该订单不能取消"));
        // A refused cancel shows the server's message and leaves the detail open.
        assertTrue(!detail.isFinishing());
    }
}
