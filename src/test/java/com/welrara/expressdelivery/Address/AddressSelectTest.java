/*
 * Robolectric check of the address screen: with the province data loaded, searching without a
 * start place shows a toast; after both places are picked on the wheel, each field shows the
 * picked names and the result screen lists only goods whose start and end match them.
 */
package com.welrara.expressdelivery.Address;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.SearchNameResultListActivity;
import com.welrara.expressdelivery.goods.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class AddressSelectTest extends Screens {

    @Test
    public void wheelPicksOfBothPlacesOpenTheGoodsOnThatRoute() throws Exception {
        verifiedUser("13900000701", "货主寅", 1);
        goods("13900000701", "丝绸", "330000", "330100", "330106", "440000", "441900");
        signIn("13900000702", 2);
        // The picker needs the parsed province list, so the screen is built only after AddressUtil
        // reports it loaded.
        waitFor(() -> AddressUtil.isLoaded);                          // province.json parsed since the app's start
        AddressSelect select = Robolectric.buildActivity(AddressSelect.class).setup().get();

        select.findViewById(R.id.btn_search_result).performClick();
        assertEquals("发货地不可为空", ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.tv_start_address).performClick();
        choose(2, 0, 2);                                               // 浙江省 杭州市 西湖区
        select.findViewById(R.id.tv_end_address).performClick();
        choose(4, 2, 0);                                               // 广东省 东莞市 (no districts)
        assertEquals("浙江省 杭州市 西湖区", ((TextView) select.findViewById(R.id.tv_start_address)).getText().toString());
        // A place without districts leaves the third name empty, so the field text ends in a
        // space.
        assertEquals("广东省 东莞市 ", ((TextView) select.findViewById(R.id.tv_end_address)).getText().toString());

        clickAgain(select.findViewById(R.id.btn_search_result));
        SearchNameResultListActivity result = next(SearchNameResultListActivity.class);
        // The start district travels to the result screen as the Scounty extra.
        assertEquals("西湖区", result.getIntent().getStringExtra("Scounty"));
        RecyclerView list = rows(result.getWindow().getDecorView(), 1);
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            // Rows show city and district without the province.
            assertEquals("杭州市 西湖区", text(list, pos, R.id.tv_addr_start));
            assertEquals("东莞市 ", text(list, pos, R.id.tv_addr_end));
        }
    }
}
