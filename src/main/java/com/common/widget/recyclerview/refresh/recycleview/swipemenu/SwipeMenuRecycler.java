/*
 * On each new touch, before the list decides whether to intercept it, closes the swipe menu of
 * every visible row except the row under the finger, then leaves interception to XRecyclerView, so
 * the touched row still receives its gesture.
 */
package com.common.widget.recyclerview.refresh.recycleview.swipemenu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.common.widget.recyclerview.refresh.recycleview.XRecyclerView;

/**
 * XRecyclerView whose rows are SuperSwipeMenuLayouts: touching any row closes a menu left open on
 * another row, so at most one menu is open.
 */
public class SwipeMenuRecycler extends XRecyclerView {

    public SwipeMenuRecycler(Context context) {
        super(context);
    }

    public SwipeMenuRecycler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecycler(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Null when the touch lands between or below rows; then no row is excluded and every
            // visible row is closed.
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched && child instanceof SuperSwipeMenuLayout) {
                    ((SuperSwipeMenuLayout) child).smoothClose();
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
