/*
 * Tests of the goods detail screen and of taking an order. A verified car owner opens a source
 * from the search list, checks the shown fields, and takes the order through the team-driver list.
 * Afterwards the take button is disabled, both on the open screen and when the detail is opened
 * again. Other tests check how the button answers the source's own owner, another goods owner and
 * an unverified car owner, and that the driver check mark survives row recycling. Sources, cars
 * and drivers are created through backend calls before the user signs in.
 */
package com.welrara.expressdelivery.goods;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mine.verify.MyVerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GoodsDetailActivityTest extends Screens {

    /**
     * Shared by the tests below; the id must belong to a TextView.
     */
    private static String text(GoodsDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The detail of this source as the signed-in user opens it. */
    private static GoodsDetailActivity detail(String orderNo) {
        // The screen reads the source's order number from the "ID" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("ID", orderNo);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        // Returns only once the order label matches, that is, after the detail response has been
        // bound.
        waitFor(() -> text(detail, R.id.tv_goods_order).equals("单号：" + orderNo));
        return detail;
    }

    /** A car owner with one team car and its driver. */
    private static void carOwnerWithDriver(String mobile, String plate, String driver, String phone) {
        // The nickname is built from the last two digits: "13900000602" gives "车主02".
        verifiedUser(mobile, "车主" + mobile.substring(9), 2);
        backend.call(mobile, "Order/add_car.html", fields("car_idnum", plate, "car_type", "1", "car_long", "2", "car_from", "1"));
        // Takes the first of the owner's team cars, which is the car just added when the owner has
        // no other car.
        String carId = (String) ((List<Map<String, Object>>) backend.call(mobile, "Selectorder/team_cars.html", fields())).get(0).get("id");
        backend.call(mobile, "Order/add_driver.html", fields("car_id", carId, "driver_name", driver, "driver_phone", phone));
    }

    @Test
    public void verifiedCarOwnerTakesTheOrderWithATeamDriver() throws Exception {
        verifiedUser("13900000601", "货主壬", 1);
        String order = goods("13900000601", "茶叶", "330000", "330100", "330106", "320000", "320100");
        carOwnerWithDriver("13900000602", "浙A60201", "赵六", "13600000602");
        MainActivity main = signIn("13900000602", 2);
        List<Object> posted = new ArrayList<>();
        // Records every TaggedValue key posted on the bus, so the take can be shown to announce an
        // order-count change.
        RxBus.getInstance().observe(TaggedValue.class).subscribe(t -> posted.add(t.getKey()));

        // Opens the top row of the search page (TYPE 0), which is the only source created in this
        // test.
        rows(page(main, GoodsSearchFragment.class, 0).getView(), 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        GoodsDetailActivity detail = next(GoodsDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_goods_order).equals("单号：" + order));
        assertEquals("货主壬", text(detail, R.id.tv_name));
        assertEquals("浙江省 杭州市 西湖区", text(detail, R.id.tv_location_start));
        // goods() sends an empty end county, which leaves a trailing space.
        assertEquals("江苏省 南京市 ", text(detail, R.id.tv_location_end));
        assertEquals("236.8公里", text(detail, R.id.tv_location_distance));
        assertEquals("普通货物", text(detail, R.id.tv_goods_type));
        assertEquals("5 吨", text(detail, R.id.tv_goods_weight));
        assertEquals("厢式车 6.8米 1辆", text(detail, R.id.tv_goods_carquer));
        // The carry time is the start_time that goods() sends.
        assertEquals("2030-01-02", text(detail, R.id.tv_goods_carrytime));
        Button take = detail.findViewById(R.id.btn_get_order);
        assertTrue(take.isEnabled());

        take.performClick();
        UserCarsListActivity cars = next(UserCarsListActivity.class);
        RecyclerView drivers = rows(cars.getWindow().getDecorView(), 1);
        // Finishing without a driver is refused.
        cars.findViewById(R.id.btn_complete).performClick();
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
        row(drivers, R.id.tv_name, "赵六").performClick();
        clickAgain(cars.findViewById(R.id.btn_complete));
        waitFor(cars::isFinishing);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        // The already open detail disables its button without being reloaded.
        assertFalse(take.isEnabled());
        assertTrue(posted.contains("ORDER_COUNT_CHANGE"));

        // A freshly opened detail also shows the taken state, so that state comes back from the
        // server.
        Button again = detail(order).findViewById(R.id.btn_get_order);
        assertFalse(again.isEnabled());
        assertEquals("已接单", again.getText().toString());
    }

    @Test
    public void theButtonIsOffForTheOwnSourceAndAsksOthersToVerifyOrSwitch() {
        verifiedUser("13900000603", "货主癸", 1);
        String order = goods("13900000603", "纸箱", "330000", "330200", "330203", "320000", "320100");
        signIn("13900000603", 1);
        // The source's own owner cannot take it.
        assertFalse(detail(order).findViewById(R.id.btn_get_order).isEnabled());

        verifiedUser("13900000604", "货主子", 1);
        signIn("13900000604", 1);
        detail(order).findViewById(R.id.btn_get_order).performClick();
        // A goods owner is asked to switch to the car-owner identity.
        assertTrue(dialogText().startsWith("车主"));

        // Created without reviewVerify, so this car owner is unverified.
        backend.createUser("13900000605", "123456", "车主丑", 2);
        signIn("13900000605", 2);
        detail(order).findViewById(R.id.btn_get_order).performClick();
        assertEquals("您未实名认证，请立即认证", dialogText());
        dialogSubmit();
        // Drains every activity started so far; the verify flow is expected to start both
        // MainActivity and MyVerifyActivity.
        String started = opened();
        assertTrue(started, started.contains(MainActivity.class.getName()) && started.contains(MyVerifyActivity.class.getName()));
    }

    @Test
    public void theCheckMarkStaysWithThePickedDriverWhenRowsAreReused() {
        carOwnerWithDriver("13900000606", "浙A60601", "司机0", "13600000600");
        String carId = (String) ((List<Map<String, Object>>) backend.call("13900000606", "Selectorder/team_cars.html", fields())).get(0).get("id");
        // Adds 19 more drivers, 20 in all; for example, i = 1 gives phone "136000006" + 11 =
        // "13600000611".
        for (int i = 1; i < 20; i++) {
            backend.call("13900000606", "Order/add_driver.html", fields("car_id", carId, "driver_name", "司机" + i, "driver_phone", "136000006" + (10 + i)));
        }
        logIn("13900000606");
        // An empty order id is enough to list the drivers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCarsListActivity.class).putExtra("ORDERID", "");
        UserCarsListActivity cars = Robolectric.buildActivity(UserCarsListActivity.class, intent).setup().get();
        RecyclerView list = rows(cars.getWindow().getDecorView(), 20);
        // Checks the first driver, then scrolls through the rest: recycled rows must not keep its
        // check mark.
        row(list, R.id.tv_name, "司机0").performClick();
        for (int pos = 1; pos < 20; pos++) {
            View shown = row(list, R.id.tv_name, "司机" + pos);
            assertFalse("司机" + pos, shown.findViewById(R.id.iv_check_pic).isShown());
        }
    }
}
