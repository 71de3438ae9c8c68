/*
 * Walks the car owner's publish form through each validation in turn until the source is
 * published, then finds it at the top of the car list. The owner first registers a team car
 * through the backend's add_car call, so the plate row offers it as a choice. The form's rows are
 * addressed by index in BaseItemLayout's view list, and the pickers are driven with the inherited
 * open and choose helpers.
 */
package com.welrara.expressdelivery.car;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.widget.itemview.BaseItemLayout;
import com.common.widget.itemview.item.TextItem;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.goods.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CreateCarsActivityTest extends Screens {

    @Test
    public void carOwnerPublishesACarSourceWithATeamPlateThatTheListThenShows() throws Exception {
        verifiedUser("13900001001", "车主申", 2);
        // The team car registered before sign-in is the entry that choose(0) picks in the plate
        // row.
        backend.call("13900001001", "Order/add_car.html", fields("car_idnum", "苏E10010", "car_type", "1", "car_long", "2", "car_from", "1"));
        MainActivity main = signIn("13900001001", 2);
        CarGoodsFragmentTest.carTab(main).findViewById(R.id.ll_create).performClick();
        CreateCarsActivity form = next(CreateCarsActivity.class);
        List<View> rows = ((BaseItemLayout) form.findViewById(R.id.layout)).getViewList();
        View publish = form.findViewById(R.id.btn_next);

        // The checks run in order: the start place first, then the plate, then the contact number;
        // each failure only toasts, and each retry uses clickAgain to get past the double-click
        // guard.
        publish.performClick();
        assertEquals("请选择起始地", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_location_start).performClick();
        pickRegion("江苏省", "苏州市", "吴中区");
        form.findViewById(R.id.tv_location_end).performClick();
        pickRegion("广东省", "东莞市", null);
        // The end field joins province and city with no space when no district is picked.
        assertEquals("广东省东莞市", ((TextView) form.findViewById(R.id.tv_location_end)).getText().toString());
        open(rows.get(0));
        choose(3, 4, 1);                                               // 冷藏车, 17.5米, 2辆
        clickAgain(publish);
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        open(rows.get(1));
        choose(0);                                                     // the team's car
        assertEquals("苏E10010", ((TextItem) rows.get(1)).getCenterTextView().getText().toString());
        // The deadline row needs a departure time first, so tapping it before row 4 is set only
        // toasts.
        rows.get(5).performClick();
        assertEquals("请先选择发车时间", ShadowToast.getTextOfLatestToast());
        open(rows.get(4));
        choose(1, 0, 1);
        open(rows.get(5));
        choose(0, 0, 4);                                               // the deadlines start at the departure day
        // The expected year is derived from today's calendar year plus one, so the check holds
        // whatever the date of the run.
        assertEquals((java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1) + "-01-06",
                ((TextItem) rows.get(5)).getCenterTextView().getText().toString());
        typeInRow(rows, 2, "12");
        typeInRow(rows, 3, "40");
        typeInRow(rows, 6, "孙七");
        typeInRow(rows, 7, "2345");
        typeInRow(rows, 8, "可拼车");
        clickAgain(publish);
        // 2345 is rejected as a contact number; the 11-digit 13800138001 below is accepted.
        assertEquals("请输入正确的联系号码", ShadowToast.getTextOfLatestToast());
        typeInRow(rows, 7, "13800138001");
        clickAgain(publish);
        assertEquals("恭喜您已发布成功", dialogText());
        dialogSubmit();
        // Submitting the success dialog closes the form.
        assertTrue(form.isFinishing());

        RecyclerView list = page(main, CarSearchFragment.class, 0).getView().findViewById(R.id.recyclerview);
        // The list reloads after publishing, and its top row must become the new source, 冷藏车 17.5米
        // 2辆 as chosen above.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && text(list, 0, R.id.tv_left_info).equals("冷藏车 17.5米 2辆"));
        assertEquals("苏州市 吴中区", text(list, 0, R.id.tv_addr_start));
        assertEquals("东莞市 ", text(list, 0, R.id.tv_addr_end));
    }
}
