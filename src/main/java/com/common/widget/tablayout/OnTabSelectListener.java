package com.common.widget.tablayout;

public interface OnTabSelectListener {

    /**
     * The user tapped a tab other than the current one; it is now current.
     */
    void onTabSelect(int position);

    /**
     * The user tapped the current tab.
     */
    void onTabReselect(int position);
}
