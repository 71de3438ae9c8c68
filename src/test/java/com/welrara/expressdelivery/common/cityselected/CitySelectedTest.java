/*
 * Picks start and end places for the goods search bar through the province, city and district
 * lists. A search filters each list by pinyin or name, run through the editor's search action.
 * Picking a city with no districts closes all three lists at once and writes only the city to the
 * bar. The end side goes through all three levels via pickRegion.
 */
package com.welrara.expressdelivery.common.cityselected;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.goods.GoodsSearchFragment;
import com.welrara.expressdelivery.goods.Screens;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CitySelectedTest extends Screens {

    /**
     * The search is triggered through the editor action rather than a button.
     */
    private static void search(BaseCitySelectedListActivity screen, String text) {
        EditText box = screen.findViewById(R.id.ev_search);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFiltersByPinyinOrNameAndThePickComesBackToTheBar() throws Exception {
        MainActivity main = signIn("13900000301", 2);
        View bar = page(main, GoodsSearchFragment.class, 0).getView();

        bar.findViewById(R.id.tv_location_start).performClick();
        ProvinceSelectedListActivity provinces = next(ProvinceSelectedListActivity.class);
        RecyclerView list = rows(provinces.getWindow().getDecorView(), 5);
        search(provinces, "guang");
        // The test expects a single province to match this pinyin prefix.
        waitFor(() -> list.getChildCount() == 1);
        row(list, R.id.tv_time, "广东省").performClick();
        CitySelectedListActivity cities = next(CitySelectedListActivity.class);
        RecyclerView cityRows = rows(cities.getWindow().getDecorView(), 3);
        search(cities, "东莞");
        waitFor(() -> cityRows.getChildCount() == 1);
        row(cityRows, R.id.tv_time, "东莞市").performClick();
        DiscribeSelectedListActivity none = next(DiscribeSelectedListActivity.class);   // no districts: back at once
        waitFor(() -> none.isFinishing() && cities.isFinishing() && provinces.isFinishing());
        // The bar shows the city followed by a space and no district; a full pick joins city and
        // district with one space.
        assertEquals("东莞市 ", ((TextView) bar.findViewById(R.id.tv_location_start)).getText().toString());

        bar.findViewById(R.id.tv_location_end).performClick();
        pickRegion("浙江省", "杭州市", "西湖区");
        assertEquals("杭州市 西湖区", ((TextView) bar.findViewById(R.id.tv_location_end)).getText().toString());
    }
}
