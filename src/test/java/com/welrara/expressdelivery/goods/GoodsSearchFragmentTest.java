/*
 * Tests of the goods search page (TYPE 0). A car owner sees ten sources per page, loads more after
 * a failed attempt, refreshes back to ten and opens the newest source's detail. A goods owner's
 * tap asks for an identity switch. A search by places needs both a start and an end and lists only
 * the sources on that route.
 */
package com.welrara.expressdelivery.goods;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.SearchNameResultListActivity;
import com.welrara.expressdelivery.common.UserTypeChooseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GoodsSearchFragmentTest extends Screens {

    @Test
    public void carOwnerBrowsesTenAPageLoadsMoreRefreshesAndOpensADetail() throws Exception {
        verifiedUser("13900000101", "翻页货主", 1);
        String newest = null;
        for (int i = 0; i < 12; i++) {
            // Keeps the last order number, which the detail request is compared against.
            newest = goods("13900000101", "翻页货" + i, "330000", "330100", "330106", "320000", "320100");
        }
        MainActivity main = signIn("13900000102", 2);
        // A first page holds 10 of the 12 sources.
        RecyclerView list = rows(page(main, GoodsSearchFragment.class, 0).getView(), 10);
        assertEquals(10, list.getAdapter().getItemCount());
        // Every row belongs to this owner, since no other sources are created here.
        assertEquals(10, rowsOf(list, "翻页货主"));

        loadMoreAfterAnError(list);
        Intent detail = pageRefreshAndOpenTop(list, "翻页货主");
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // After the refresh the top row is the last source created, so the list is newest first.
        assertEquals(newest, detail.getStringExtra("ID"));
    }

    @Test
    public void goodsOwnersTapAsksToSwitchIdentity() {
        verifiedUser("13900000103", "货主乙", 1);
        goods("13900000103", "布料", "330000", "330100", "330106", "320000", "320100");
        MainActivity main = signIn("13900000104", 1);
        RecyclerView list = rows(page(main, GoodsSearchFragment.class, 0).getView(), 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A goods owner tapping a row gets the switch-to-car-owner prompt.
        assertTrue(dialogText().startsWith("车主"));
        dialogSubmit();
        next(UserTypeChooseActivity.class);
    }

    @Test
    public void searchByPlacesNeedsBothSidesAndListsTheGoodsOnThatRoute() throws Exception {
        verifiedUser("13900000105", "货主戊", 1);
        goods("13900000105", "路线货", "320000", "320100", "320102", "440000", "441900");
        goods("13900000105", "别的货", "320000", "320100", "320102", "110000", "110100");
        MainActivity main = signIn("13900000106", 2);
        View bar = page(main, GoodsSearchFragment.class, 0).getView();

        // Searching with no start place is refused, and likewise with no end.
        bar.findViewById(R.id.ll_search).performClick();
        assertEquals("发货地不可为空", ShadowToast.getTextOfLatestToast());
        bar.findViewById(R.id.tv_location_start).performClick();
        pickRegion("江苏省", "南京市", "玄武区");
        clickAgain(bar.findViewById(R.id.ll_search));
        assertEquals("目的地不可为空", ShadowToast.getTextOfLatestToast());
        bar.findViewById(R.id.tv_location_end).performClick();
        // No district is chosen, so the destination covers the whole city.
        pickRegion("广东省", "东莞市", null);
        clickAgain(bar.findViewById(R.id.ll_search));

        SearchNameResultListActivity result = next(SearchNameResultListActivity.class);
        // The result screen is opened with TYPE 1.
        assertEquals(1, result.getIntent().getIntExtra("TYPE", 0));
        RecyclerView list = rows(result.getWindow().getDecorView(), 1);
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            waitFor(() -> true);
            View row = list.findViewHolderForAdapterPosition(pos).itemView;
            assertEquals("南京市 玄武区", ((TextView) row.findViewById(R.id.tv_addr_start)).getText().toString());
            // The destination has no county, which leaves a trailing space.
            assertEquals("东莞市 ", ((TextView) row.findViewById(R.id.tv_addr_end)).getText().toString());
        }
        // After a search the bar's start field is cleared.
        assertEquals("", ((TextView) bar.findViewById(R.id.tv_location_start)).getText().toString());
    }
}
