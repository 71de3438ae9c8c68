/*
 * Tests of the area page (TYPE 1) and the nearby page (TYPE 2) of the goods list. The area page
 * lists only the picked region's sources, and the region is cleared by a bottom-tab switch. The
 * nearby page sorts by distance from the saved position, with a cap, and refuses to load without a
 * position. The pages keep separate results, a failed load-more is retried, and a new region
 * starts again at its first page. Sources are created through backend calls by one goods owner; a
 * car owner then signs in and drives the pages.
 */
package com.welrara.expressdelivery.goods;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.retrofit.entity.DataCenter;
import com.common.widget.tablayout.BottomTabLayout;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GoodsListFragmentTest extends Screens {

    /** The start places of the rows, top down. */
    private static List<String> starts(RecyclerView list) {
        // Scrolls to each position in turn so its holder is bound; each entry is "start|distance",
        // such as "深圳市 南山区|13.4公里".
        List<String> out = new ArrayList<>();
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            waitFor(() -> true);
            View row = list.findViewHolderForAdapterPosition(pos).itemView;
            out.add(((TextView) row.findViewById(R.id.tv_addr_start)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tv_addr_distance)).getText());
        }
        return out;
    }

    @Test
    public void areaListShowsThePickedRegionsGoodsUntilATabSwitchClearsIt() throws Exception {
        verifiedUser("13900000401", "货主己", 1);
        goods("13900000401", "温州货", "330000", "330300", "330302", "310000", "310100");
        goods("13900000401", "宁波货", "330000", "330200", "330203", "310000", "310100");
        MainActivity main = signIn("13900000402", 2);
        withText(tab(main, GoodsFragment.class).getView(), "地区").performClick();
        View area = page(main, GoodsListFragment.class, 1).getView();
        // Before a region is picked, the page shows the add prompt.
        assertEquals(View.VISIBLE, area.findViewById(R.id.ll_add).getVisibility());

        area.findViewById(R.id.btn_add).performClick();
        pickRegion("浙江省", "温州市", "鹿城区");
        RecyclerView list = rows(area, 1);
        // Only the Wenzhou Lucheng source may appear; the Ningbo one must be filtered out.
        for (String start : starts(list)) assertTrue(start, start.startsWith("温州市 鹿城区|"));

        // Picking a region with no sources empties the list and shows the empty text.
        clickAgain(area.findViewById(R.id.btn_add));                // a region without goods
        pickRegion("浙江省", "温州市", "瓯海区");
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertNotNull(withText(area, "暂无数据"));

        BottomTabLayout tabs = main.findViewById(R.id.tab_layout);
        // Switching to another bottom tab and back resets the area page: the prompt returns and
        // the list is hidden.
        tabs.getTabsContainer().getChildAt(1).performClick();
        tabs.getTabsContainer().getChildAt(0).performClick();
        waitFor(() -> area.findViewById(R.id.ll_add).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void nearbyListNeedsTheSavedPositionAndListsTheNearestFirst() throws Exception {
        verifiedUser("13900000403", "货主庚", 1);
        goods("13900000403", "南山货", "440000", "440300", "440305", "310000", "310100");
        goods("13900000403", "天河货", "440000", "440100", "440106", "310000", "310100");
        goods("13900000403", "北京货", "110000", "110100", "110108", "310000", "310100");
        MainActivity main = signIn("13900000404", 2);
        withText(tab(main, GoodsFragment.class).getView(), "附近").performClick();
        RecyclerView list = page(main, GoodsListFragment.class, 2).getView().findViewById(R.id.recyclerview);
        // The position is saved after the page exists, so the pull reloads with it.
        savePosition(22.54, 114.06, null);
        pull(list);
        List<String> starts = starts(rows(list, 2));
        // Each source's distance from the saved point is checked for the two southern ones.
        assertTrue(starts.toString(), starts.contains("深圳市 南山区|13.4公里") && starts.contains("广州市 天河区|96.5公里"));
        double last = 0;
        for (String s : starts) {
            // Reads the number between '|' and "公里", for example "13.4" from "深圳市 南山区|13.4公里".
            double km = Double.parseDouble(s.substring(s.indexOf('|') + 1, s.indexOf("公里")));
            // Distances must never decrease down the list and must stay at or under 300 km.
            assertTrue(starts.toString(), km >= last && km <= 300);
            last = km;
        }
        // A far-away source is excluded from the nearby list.
        assertFalse(starts.toString().contains("北京市"));

        DataCenter.getInstance().setLatitude(0);                    // no position (the start's fallback comes after 10 s)
        DataCenter.getInstance().setLongitude(0);
        // Scrolls back to the top so the pull is taken as a refresh.
        list.scrollToPosition(0);
        waitFor(() -> true);
        pull(list);
        assertEquals("当前位置信息为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAreaPickLeavesTheNearbyPageAlone() throws Exception {
        verifiedUser("13900000407", "货主壬", 1);
        goods("13900000407", "福田货", "440000", "440300", "440304", "310000", "310100");
        goods("13900000407", "温州货", "330000", "330300", "330302", "310000", "310100");
        MainActivity main = signIn("13900000408", 2);
        View goodsTab = tab(main, GoodsFragment.class).getView();
        withText(goodsTab, "附近").performClick();
        RecyclerView near = page(main, GoodsListFragment.class, 2).getView().findViewById(R.id.recyclerview);
        savePosition(22.54, 114.06, null);
        pull(near);
        // Snapshot of the nearby page before the area page is used.
        List<String> nearby = starts(rows(near, 1));

        withText(goodsTab, "地区").performClick();
        View area = page(main, GoodsListFragment.class, 1).getView();
        area.findViewById(R.id.btn_add).performClick();
        pickRegion("浙江省", "温州市", "鹿城区");
        rows(area, 1);
        // Gives any stray response time to reach the nearby page before comparing.
        Thread.sleep(300);                                          // any answer to the near page too
        // The area pick must not change the nearby list.
        assertEquals(nearby, starts(near));
    }

    @Test
    public void aFailedPageIsAskedForAgainAndANewAreaStartsAtItsFirstPage() throws Exception {
        verifiedUser("13900000409", "货主丑", 1);
        // Twelve sources in one district fill a first page of 10 with 2 left over; one more source
        // sits in another district.
        for (int i = 0; i < 12; i++) goods("13900000409", "鼓楼货" + i, "320000", "320100", "320106", "310000", "310100");
        goods("13900000409", "江宁货", "320000", "320100", "320115", "310000", "310100");
        MainActivity main = signIn("13900000410", 2);
        withText(tab(main, GoodsFragment.class).getView(), "地区").performClick();
        View area = page(main, GoodsListFragment.class, 1).getView();
        area.findViewById(R.id.btn_add).performClick();
        pickRegion("江苏省", "南京市", "鼓楼区");
        RecyclerView list = rows(area, 10);
        // The load-more that fails while offline must be asked for again and bring the remaining
        // rows.
        loadMoreAfterAnError(list);

        clickAgain(area.findViewById(R.id.btn_add));
        pickRegion("江苏省", "南京市", "江宁区");
        // The new region shows its single source, so the paging restarted at page one instead of
        // continuing from page two.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("南京市 江宁区", text(list, 0, R.id.tv_addr_start));
    }

    @Test
    public void withoutAPositionTheNearbyPageOffersARetry() {
        verifiedUser("13900000411", "货主寅", 1);
        goods("13900000411", "宝安货", "440000", "440300", "440306", "310000", "310100");
        MainActivity main = signIn("13900000412", 2);
        withText(tab(main, GoodsFragment.class).getView(), "附近").performClick();
        View near = page(main, GoodsListFragment.class, 2).getView();
        // Saving a position and tapping reload is enough for the page to load its rows.
        savePosition(22.55, 113.88, null);
        near.findViewById(R.id.btn_loading_reload).performClick();
        rows(near, 1);
    }
}
