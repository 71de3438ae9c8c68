/*
 * Robolectric tests of the goods-publish form. The first test clicks publish after each stage of
 * filling the form: each failed click leaves a toast naming the next missing or wrong field. It
 * then fills every field and expects the new source at the top of the goods search list. The
 * second test checks that the deadline picker starts at the chosen shipping date. Form rows are
 * reached by index in the BaseItemLayout's view list, so reordering the form's rows shifts every
 * index used here.
 */
package com.welrara.expressdelivery.goods;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.widget.itemview.BaseItemLayout;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CreateGoodsActivityTest extends Screens {

    /**
     * Casts to TextView, so a row of any other view type fails with ClassCastException rather than
     * an assertion.
     */
    private static String text(View row) {
        return ((TextView) row).getText().toString();
    }

    @Test
    public void goodsOwnerPublishesAGoodsSourceThatTheListThenShows() throws Exception {
        verifiedUser("13900000501", "货主辛", 1);
        MainActivity main = signIn("13900000501", 1);
        tab(main, GoodsFragment.class).getView().findViewById(R.id.ll_create).performClick();
        CreateGoodsActivity form = next(CreateGoodsActivity.class);
        // As this test uses them: rows 0 and 4 open pickers (goods type, and car type with length
        // and count), 5 and 6 are the shipping and deadline dates, and the rest are edit rows.
        List<View> rows = ((BaseItemLayout) form.findViewById(R.id.layout)).getViewList();
        View publish = form.findViewById(R.id.btn_next);

        // With the form empty, the first check reported is the start place.
        publish.performClick();
        assertEquals("请选择起始地", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_location_start).performClick();
        pickRegion("浙江省", "宁波市", "北仑区");
        form.findViewById(R.id.tv_location_end).performClick();
        pickRegion("上海", "上海市", "浦东新区");
        assertEquals("浙江省宁波市北仑区", text(form.findViewById(R.id.tv_location_start)));
        ((EditText) form.findViewById(R.id.ev_loca_start)).setText("港区路1号");
        ((EditText) form.findViewById(R.id.ev_loca_end)).setText("世纪大道2号");
        clickAgain(publish);
        assertEquals("请选择车辆类型", ShadowToast.getTextOfLatestToast());

        open(rows.get(4));
        choose(2, 2, 2);                                               // 高栏车, 9.6米, 3辆
        open(rows.get(0));
        choose(1);                                                     // 冷藏货物
        // The deadline row refuses to open before a shipping date is set.
        rows.get(6).performClick();
        assertEquals("请先选择发货时间", ShadowToast.getTextOfLatestToast());
        open(rows.get(5));
        // Wheel columns are year, month and day: row 1 of the year is next year, month 0 is
        // January and day 1 is the 2nd, which the assertion below reads back as year-01-02.
        choose(1, 0, 1);                                               // next year, 1 Jan + 1 day
        open(rows.get(6));
        choose(0, 0, 4);
        // Computed from the current clock, so the expected date holds in any year, assuming the
        // picker's year column starts at the current year.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        assertEquals(year + "-01-02", text(((com.common.widget.itemview.item.TextItem) rows.get(5)).getCenterTextView()));
        typeInRow(rows, 1, "冻虾");
        typeInRow(rows, 2, "8.5");
        typeInRow(rows, 3, "20");
        typeInRow(rows, 7, "王五");
        // A seven-digit number is caught only at publish time, after every other field has passed.
        typeInRow(rows, 8, "1380013");
        typeInRow(rows, 9, "轻拿轻放");
        // Toggles the setting that limits the source to verified car owners.
        form.findViewById(R.id.ll_check_set).performClick();         // only verified car owners
        clickAgain(publish);
        assertEquals("请输入正确的联系号码", ShadowToast.getTextOfLatestToast());
        typeInRow(rows, 8, "13800138000");
        clickAgain(publish);
        assertEquals("恭喜您已发布成功", dialogText());
        // Submitting the success dialog closes the form.
        dialogSubmit();
        assertTrue(form.isFinishing());

        RecyclerView list = page(main, GoodsSearchFragment.class, 0).getView().findViewById(R.id.recyclerview);
        // The list reloads asynchronously, so this waits until the top row shows this source's
        // type and weight.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_left_info)).equals("冷藏货物 8.5 吨"));
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        // The start address shows city and district, without the province.
        assertEquals("宁波市 北仑区", text(top.findViewById(R.id.tv_addr_start)));
        assertEquals("高栏车 9.6米 3辆", text(top.findViewById(R.id.tv_right_info)));
    }

    @Test
    public void theDeadlinePickerStartsAtTheShippingDate() {
        verifiedUser("13900000502", "货主丑", 1);
        signIn("13900000502", 1);
        // Built directly rather than through the goods tab, since only the date pickers are under
        // test.
        CreateGoodsActivity form = org.robolectric.Robolectric.buildActivity(CreateGoodsActivity.class).setup().get();
        List<View> rows = ((BaseItemLayout) form.findViewById(R.id.layout)).getViewList();
        open(rows.get(5));
        choose(1, 5, 0);                                               // next year, 1 June
        open(rows.get(6));
        // The earliest deadline offered equals the shipping date, so the deadline row reads the
        // same day.
        choose(0, 0, 0);                                               // the earliest deadline offered
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        assertEquals(year + "-06-01", text(((com.common.widget.itemview.item.TextItem) rows.get(6)).getCenterTextView()));
    }
}
