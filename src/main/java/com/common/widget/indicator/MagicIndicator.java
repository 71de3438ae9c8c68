/*
 * Frame that holds one navigator view and forwards pager scroll and selection calls to it. The
 * navigator must also be a View, because setNavigator casts it and adds it to fill the frame.
 */
package com.common.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holder of a pager navigator (CommonNavigator, CircleNavigatorIndicator); ViewPagerHelper.bind
 * passes the pager's moves to it.
 */
public class MagicIndicator extends FrameLayout {

    private IPagerNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(IPagerNavigator navigator) {
        mNavigator = navigator;
        // Replacing the navigator removes the previous one's view first.
        removeAllViews();
        addView((View) navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Calls that arrive before setNavigator are dropped.
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }
}
