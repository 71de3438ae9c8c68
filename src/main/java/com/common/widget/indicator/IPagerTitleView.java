package com.common.widget.indicator;

/**
 * A title in a CommonNavigator (a View). onLeave/onEnter report how far a swipe has moved away
 * from / towards this title (0..1).
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent);

    void onEnter(int index, int totalCount, float enterPercent);
}
