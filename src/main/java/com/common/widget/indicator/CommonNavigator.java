/*
 * Builds a horizontal row of title views from a CommonNavigatorAdapter, lays the adapter's
 * optional indicator view over them, and keeps both in step with a pager. setAdapter rebuilds
 * everything through init(), so setAdjustMode only takes effect if it is called before setAdapter.
 * Scroll events drive onLeave/onEnter on the two titles around a swipe and move the indicator.
 * onPageSelected stores the index and reapplies selected or deselected state to every title. The
 * indicator gets the title list on each layout pass, because title positions are only known after
 * layout.
 */
package com.common.widget.indicator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of page titles with an indicator over them. In adjust mode the titles share the width
 * equally, otherwise each takes its own width. The current page's title is selected (page 0 at
 * first).
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    /**
     * Read only in init(), so it has no effect until the next setAdapter.
     */
    private boolean mAdjustMode;
    private CommonNavigatorAdapter mAdapter;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<View> mTitleViews = new ArrayList<>();
    /**
     * Kept across setAdapter calls; init() resets it to 0 only when it no longer fits the new
     * title count.
     */
    private int mCurrentIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.mAdjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.mAdapter = adapter;
        init();
    }

    private void init() {
        removeAllViews();
        mTitleViews.clear();
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each title the adapter returns must also be a View, or this cast fails.
            View title = (View) mAdapter.getTitleView(getContext(), i);
            // In adjust mode, zero width with weight 1 splits the row equally: for example, 4
            // titles in 400px get 100px each.
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTitleContainer.addView(title, lp);
            mTitleViews.add(title);
        }
        // Added after the title row so the FrameLayout draws the indicator above the titles.
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator != null) {
            addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With an index of 5 and a new count of 3 the selection falls back to page 0. With zero
        // titles it also becomes 0, and applySelection touches nothing.
        if (mCurrentIndex >= count) {
            mCurrentIndex = 0;
        }
        applySelection();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Title left and right edges are valid only now, so the indicator gets the list here and
        // is placed on the current page with no offset.
        if (mIndicator != null) {
            mIndicator.onTitlesLaidOut(mTitleViews);
            mIndicator.onPageScrolled(mCurrentIndex, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitleViews.size();
        // Blends only while a swipe is partway towards an existing next title. At position 1,
        // offset 0.3, title 1 gets onLeave(0.3) and title 2 gets onEnter(0.3). On the last page,
        // or at offset 0, nothing is blended.
        if (position + 1 < count && positionOffset > 0) {
            ((IPagerTitleView) mTitleViews.get(position)).onLeave(position, count, positionOffset);
            ((IPagerTitleView) mTitleViews.get(position + 1)).onEnter(position + 1, count, positionOffset);
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        applySelection();
        if (mIndicator != null) {
            // Snaps the indicator onto the selected page.
            mIndicator.onPageScrolled(position, 0);
        }
    }

    private void applySelection() {
        int count = mTitleViews.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleViews.get(i);
            if (i == mCurrentIndex) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }
}
