/*
 * A click listener that calls onSafeClick only when more than 500 ms have passed since the
 * previous click.
 */
package com.common.click;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener{

        //两次点击按钮之间的点击间隔不能少于500毫秒
        private final int clickInterval = 500;

        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long curClickTime = System.currentTimeMillis();
            if ((curClickTime - lastClickTime) > clickInterval) {
                onSafeClick(v);
            }
            // Updated even for ignored clicks, so tapping every 400 ms fires only the first click.
            lastClickTime = curClickTime;
        }

        /**
         * 防抖动(防快速点击)的点击事件
         */
        public abstract void onSafeClick(View v);
}
