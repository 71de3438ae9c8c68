package com.common.widget.indicator;

import android.view.View;

import java.util.List;

/**
 * The mark under the titles of a CommonNavigator (a View laid over the titles).
 */
public interface IPagerIndicator {

    /**
     * The title views, laid out, in page order.
     */
    void onTitlesLaidOut(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset);
}
