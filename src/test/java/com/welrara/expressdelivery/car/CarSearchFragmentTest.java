/*
 * Exercises the first page of the 车源 tab, the car search list, from a viewer's side. It covers
 * paging ten rows at a time with load-more and refresh, the identity prompt when a car owner taps
 * a row, and the place search, which needs both a start and an end. Sources are published through
 * the inherited car helper, whose returned order number is the ID that a detail intent carries.
 */
package com.welrara.expressdelivery.car;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.SearchNameResultListActivity;
import com.welrara.expressdelivery.common.UserTypeChooseActivity;
import com.welrara.expressdelivery.goods.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CarSearchFragmentTest extends Screens {

    @Test
    public void goodsOwnerBrowsesTenAPageLoadsMoreRefreshesAndOpensACarDetail() {
        verifiedUser("13900000811", "翻页车主", 2);
        // Holds the order number of the last of the twelve sources; the top row opened after the
        // refresh must carry it, so the newest source lists first.
        String newest = null;
        for (int i = 0; i < 12; i++) {
            newest = car("13900000811", "苏E811" + (10 + i), "320000", "320500", "320506", "310000", "310100");
        }
        MainActivity main = signIn("13900000812", 1);
        CarGoodsFragmentTest.carTab(main);
        // Twelve sources but ten rows: the first page holds ten, and the other two arrive with
        // load-more.
        RecyclerView list = rows(page(main, CarSearchFragment.class, 0).getView(), 10);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(10, rowsOf(list, "翻页车主"));
        // Nothing is reserved yet, so the button reads 预约(0).
        assertEquals("预约(0)", text(list, 0, R.id.btn_accept));

        // Inherited steps: load-more recovers after a failed try, then a pull refreshes the list
        // and the top row is opened, and the intent it started is returned.
        loadMoreAfterAnError(list);
        Intent detail = pageRefreshAndOpenTop(list, "翻页车主");
        assertEquals(CarsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest, detail.getStringExtra("ID"));
    }

    @Test
    public void carOwnersTapAsksToSwitchIdentity() {
        verifiedUser("13900000813", "车主巳", 2);
        car("13900000813", "苏E81301", "320000", "320500", "320506", "310000", "310100");
        // The viewer is a car owner, so tapping another owner's car source brings up a prompt to
        // become a goods owner.
        MainActivity main = signIn("13900000814", 2);
        CarGoodsFragmentTest.carTab(main);
        rows(page(main, CarSearchFragment.class, 0).getView(), 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(dialogText().startsWith("货主"));
        dialogSubmit();
        next(UserTypeChooseActivity.class);
    }

    @Test
    public void searchByPlacesNeedsBothSidesAndListsTheCarsOnThatRoute() {
        verifiedUser("13900000815", "车主午", 2);
        car("13900000815", "苏B81501", "320000", "320200", "320211", "440000", "441900");
        car("13900000815", "苏B81502", "320000", "320200", "320211", "110000", "110100");
        MainActivity main = signIn("13900000816", 1);
        CarGoodsFragmentTest.carTab(main);
        View bar = page(main, CarSearchFragment.class, 0).getView();

        // With neither side chosen the search toasts about the start; the end is checked only once
        // a start is picked.
        bar.findViewById(R.id.ll_search).performClick();
        assertEquals("起始地不可为空", ShadowToast.getTextOfLatestToast());
        bar.findViewById(R.id.tv_location_start).performClick();
        pickRegion("江苏省", "无锡市", "滨湖区");
        // ll_search was clicked moments ago, so clickAgain waits past its double-click guard.
        clickAgain(bar.findViewById(R.id.ll_search));
        assertEquals("目的地不可为空", ShadowToast.getTextOfLatestToast());
        bar.findViewById(R.id.tv_location_end).performClick();
        // null leaves the district unpicked, which the result rows show as "东莞市 " with a trailing
        // space.
        pickRegion("广东省", "东莞市", null);
        clickAgain(bar.findViewById(R.id.ll_search));

        SearchNameResultListActivity result = next(SearchNameResultListActivity.class);
        // The result screen is started with TYPE 2 in its intent, the same value the car tab's
        // location search uses.
        assertEquals(2, result.getIntent().getIntExtra("TYPE", 0));
        // Of the two sources, only the one from 滨湖区 to 东莞市 matches the route; every listed row
        // must show those ends.
        RecyclerView list = rows(result.getWindow().getDecorView(), 1);
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            assertEquals("无锡市 滨湖区", text(list, pos, R.id.tv_addr_start));
            assertEquals("东莞市 ", text(list, pos, R.id.tv_addr_end));
        }
    }
}
