package com.common.widget.indicator;

/**
 * What a MagicIndicator shows (a View): follows the pager's position.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
