package com.common.widget.tablayout;

/**
 * One tab of a BottomTabLayout: its title and its icons.
 */
public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
