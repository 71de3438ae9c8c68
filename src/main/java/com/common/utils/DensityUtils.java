/*
 * Converts dp to px using the context's display metrics.
 */
package com.common.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 屏幕密度换算工具类.
 */
public class DensityUtils {

    /**
     * dp 转 px.
     */
    public static float dp2px(Context context, float dp) {
        // For example, 16dp at density 2.0 gives 32.0, returned unrounded as a float.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
