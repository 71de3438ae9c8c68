/*
 * Tests the 附近 page of the car tab. Sources are listed by distance from the position stored in
 * DataCenter, nearest first and with distant ones left out, and a pull with no position only
 * toasts. The second test loads a page that first had no position through its reload button, then
 * pages it like the search list, recovering from a failed load-more.
 */
package com.welrara.expressdelivery.car;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.retrofit.entity.DataCenter;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.goods.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NearbyCarsFragmentTest extends Screens {

    @Test
    public void nearbyCarsFromTheSavedPositionNearestFirst() {
        verifiedUser("13900000901", "车主未", 2);
        // A source whose start has no district code.
        car("13900000901", "粤S90101", "440000", "441900", "", "310000", "310100");
        car("13900000901", "粤A90102", "440000", "440100", "440104", "310000", "310100");
        car("13900000901", "京A90103", "110000", "110100", "110101", "310000", "310100");
        MainActivity main = signIn("13900000902", 1);
        withText(CarGoodsFragmentTest.carTab(main), "附近").performClick();
        RecyclerView list = page(main, NearbyCarsFragment.class, 0).getView().findViewById(R.id.recyclerview);

        // The position is set only after the page is open; the pull then reloads the list with it.
        savePosition(23.02, 113.75, null);
        pull(list);
        rows(page(main, NearbyCarsFragment.class, 0).getView(), 2);
        List<String> rows = new ArrayList<>();
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            rows.add(text(list, pos, R.id.tv_addr_start) + "|" + text(list, pos, R.id.tv_addr_distance));
        }
        // From 23.02, 113.75 the 东莞市 source is 0.0 km away and the 广州市 one 50.6 km, listed in that
        // order, while the 北京市 source is left out.
        assertTrue(rows.toString(), rows.contains("东莞市 |0.0公里") && rows.contains("广州市 越秀区|50.6公里"));
        assertTrue(rows.toString(), rows.indexOf("东莞市 |0.0公里") < rows.indexOf("广州市 越秀区|50.6公里"));
        assertFalse(rows.toString().contains("北京市"));

        DataCenter.getInstance().setLatitude(0);                    // no position (the start's fallback comes after 10 s)
        DataCenter.getInstance().setLongitude(0);
        list.scrollToPosition(0);
        waitFor(() -> true);
        pull(list);
        // With both coordinates at zero the refresh is refused with a toast.
        assertEquals("当前位置信息为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageWithoutAPositionOrThatFailedIsLoadedAgain() {
        verifiedUser("13900000903", "车主申", 2);
        for (int i = 0; i < 12; i++) car("13900000903", "京B903" + (10 + i), "110000", "110100", "110105", "310000", "310100");
        MainActivity main = signIn("13900000904", 1);
        withText(CarGoodsFragmentTest.carTab(main), "附近").performClick();
        View near = page(main, NearbyCarsFragment.class, 0).getView();
        // The page first loaded without a position; once the position is saved, the reload button
        // fetches with it.
        savePosition(39.92, 116.44, null);
        near.findViewById(R.id.btn_loading_reload).performClick();
        // Twelve sources with ten on the first page; once load-more recovers from its error all
        // twelve show, all from the same owner.
        RecyclerView list = rows(near, 10);
        loadMoreAfterAnError(list);
        assertEquals(12, rowsOf(list, "车主申"));
    }
}
