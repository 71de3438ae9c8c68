/*
 * Checks the car source detail screen and its reserve button for each kind of viewer. A verified
 * goods owner reserves and lands in his orders; the publisher finds the button disabled; another
 * car owner is asked to switch identity; and an unverified goods owner is asked to verify. The
 * detail is opened either from a list row or directly with the order number in the ID extra. The
 * inherited opened() reports the components started since its last call, so calling it just before
 * a dialog's submit isolates what the submit starts.
 */
package com.welrara.expressdelivery.car;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.goods.Screens;
import com.welrara.expressdelivery.mine.order.MyOrderActivity;
import com.welrara.expressdelivery.mine.verify.MyVerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CarsDetailActivityTest extends Screens {

    private static String text(CarsDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The detail of this source as the signed-in user opens it. */
    private static CarsDetailActivity detail(String orderNo) {
        // The screen loads its source by the ID extra; waiting for the 单号 line means the server's
        // answer has been bound to the views.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarsDetailActivity.class).putExtra("ID", orderNo);
        CarsDetailActivity detail = Robolectric.buildActivity(CarsDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.tv_car_order).equals("单号：" + orderNo));
        return detail;
    }

    /** The components of the activities started since the last look. */
    @Test
    public void verifiedGoodsOwnerReservesACarAndGoesToHisOrders() throws Exception {
        verifiedUser("13900001101", "车主酉", 2);
        String order = car("13900001101", "苏E11011", "320000", "320500", "320508", "310000", "310100");
        verifiedUser("13900001102", "货主戌", 1);
        MainActivity main = signIn("13900001102", 1);
        List<Object> posted = new ArrayList<>();
        // Every TaggedValue key posted on the bus is collected, so the test can check that
        // reserving announces ORDER_COUNT_CHANGE.
        RxBus.getInstance().observe(TaggedValue.class).subscribe(t -> posted.add(t.getKey()));

        CarGoodsFragmentTest.carTab(main);
        rows(page(main, CarSearchFragment.class, 0).getView(), 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        CarsDetailActivity detail = next(CarsDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_car_order).equals("单号：" + order));
        assertEquals("车主酉", text(detail, R.id.tv_name));
        assertEquals("江苏省 苏州市 姑苏区", text(detail, R.id.tv_location_start));
        // A city picked without a district shows with a trailing space.
        assertEquals("上海 上海市 ", text(detail, R.id.tv_location_end));
        // The type, weight, count and date are not passed to car here, so these expected values
        // come from that helper's defaults.
        assertEquals("厢式车 6.8米 1辆", text(detail, R.id.tv_car_type));
        assertEquals("10 吨", text(detail, R.id.tv_car_weight));
        assertEquals("30", text(detail, R.id.tv_car_carquer));
        assertEquals("2030-01-02", text(detail, R.id.tv_car_carrytime));
        assertEquals("苏E11011", text(detail, R.id.tv_car_card));
        // Clears the list of started activities, so the opened() after the submit sees only what
        // the submit starts.
        opened();

        detail.findViewById(R.id.btn_get_order).performClick();
        assertEquals("恭喜您预约成功，请保持电话畅通", dialogText());
        assertTrue(posted.contains("ORDER_COUNT_CHANGE"));
        dialogSubmit();
        String started = opened();
        // Submitting the success dialog starts both MainActivity and MyOrderActivity.
        assertTrue(started, started.contains(MainActivity.class.getName()) && started.contains(MyOrderActivity.class.getName()));

        // Reopening the same source shows it as already reserved: the button is disabled and reads
        // 已预约.
        Button again = detail(order).findViewById(R.id.btn_get_order);
        assertFalse(again.isEnabled());
        assertEquals("已预约", again.getText().toString());
    }

    @Test
    public void theButtonIsOffForTheOwnSourceAndAsksOthersToVerifyOrSwitch() {
        verifiedUser("13900001103", "车主亥", 2);
        String order = car("13900001103", "苏E11031", "320000", "320500", "320508", "310000", "310100");
        signIn("13900001103", 2);
        // On the publisher's own source the reserve button is disabled.
        assertFalse(detail(order).findViewById(R.id.btn_get_order).isEnabled());

        verifiedUser("13900001104", "车主甲子", 2);
        signIn("13900001104", 2);
        detail(order).findViewById(R.id.btn_get_order).performClick();
        // Another car owner is asked to become a goods owner; the dialog is left unanswered.
        assertTrue(dialogText().startsWith("货主"));

        // Created without verification, so reserving leads to the verify prompt.
        backend.createUser("13900001105", "123456", "货主乙丑", 1);
        signIn("13900001105", 1);
        detail(order).findViewById(R.id.btn_get_order).performClick();
        assertEquals("您未实名认证，请立即认证", dialogText());
        opened();
        dialogSubmit();
        String started = opened();
        assertTrue(started, started.contains(MainActivity.class.getName()) && started.contains(MyVerifyActivity.class.getName()));
    }
}
