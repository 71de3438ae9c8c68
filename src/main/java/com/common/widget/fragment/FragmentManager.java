package com.common.widget.fragment;

/**
 * Called by the main screen when it is destroyed, to release fragments held for it. Nothing in
 * the app holds fragments here, so there is nothing to release.
 */
public class FragmentManager {

    public static void onDestroy() {
    }
}
