/*
 * Sets each given view to VISIBLE or to GONE. Unlike INVISIBLE, GONE views take no layout space.
 */
package com.common.utils;

import android.view.View;

/**
 * View 显示隐藏工具类.
 */
public class ViewUtils {

    public static void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }
}
