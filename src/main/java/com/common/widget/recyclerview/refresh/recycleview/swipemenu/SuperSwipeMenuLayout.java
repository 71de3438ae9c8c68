/*
 * Lays out the content at the row's full width with the menu views past its right edge, then
 * reveals them by scrolling the layout horizontally between 0 and the summed menu width. For each
 * gesture, touch handling decides whether a horizontal move becomes a swipe, which takes over from
 * the list and from the layout's own press. Alternatively, a touch on an open row's content only
 * closes it. On release a swipe settles open or closed through a Scroller that computeScroll steps
 * each frame. The menu width is set in onMeasure, so swiping needs a measure pass first.
 */
package com.common.widget.recyclerview.refresh.recycleview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Row root with a swipe menu. The first child is the row's content and fills the width; the other
 * children (e.g. edit/delete buttons) sit to its right, as tall as the content, and are revealed by
 * swiping the row to the left. While the menu is open a tap on the content closes it.
 */
public class SuperSwipeMenuLayout extends ViewGroup {

    private boolean mSwipeEnable = true;
    /**
     * Sum of the visible menus' widths plus their horizontal margins. It caps the scroll, and a
     * value of zero disables swiping.
     */
    private int mMenuWidth;
    private final int mTouchSlop;
    private final Scroller mScroller;

    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * mDragging is true once a swipe has started. mTapToClose marks a gesture that began on an
     * open row's content.
     */
    private boolean mDragging;
    private boolean mTapToClose;

    public SuperSwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperSwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    /**
     * With false the row no longer swipes and an open menu closes.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.mSwipeEnable = swipeEnable;
        if (!swipeEnable) {
            quickClose();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content gets the parent's width spec, so match_parent content fills the row
            // width.
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            contentWidth = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentHeight = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        mMenuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            // Menus get an unlimited width, so a wrap_content menu takes its own width. Heights
            // are forced to the content's: content 120 pixels tall with 10-pixel top and bottom
            // margins gives a 100-pixel menu.
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp.leftMargin + lp.rightMargin, lp.width);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, contentHeight - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
            menu.measure(childWidthSpec, childHeightSpec);
            mMenuWidth += menu.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        // The height is the content's, whatever the height spec says.
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // After the content, the first menu starts at the layout's own width, off screen to
            // the right, and each later menu follows the previous one's right margin.
            int childLeft = (i == 0 ? 0 : left) + lp.leftMargin;
            child.layout(childLeft, lp.topMargin, childLeft + child.getMeasuredWidth(), lp.topMargin + child.getMeasuredHeight());
            left = i == 0 ? getMeasuredWidth() : childLeft + child.getMeasuredWidth() + lp.rightMargin;
        }
        // If the menus have shrunk, an open row is pulled back to the new maximum.
        if (getScrollX() > mMenuWidth) {
            scrollTo(mMenuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // Intercepting the down keeps the content from receiving a tap that should only
                // close the menu.
                if (mTapToClose) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag starts, the gesture is taken from the child that had the down.
                return checkStartDrag(ev);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The gesture was already recorded when the down was intercepted.
                if (mTapToClose) {
                    return true;
                }
                startGesture(ev);
                // The layout's own press handling sees the down, and cancelPress clears it if the
                // touch becomes a swipe.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && checkStartDrag(ev)) {
                    cancelPress(ev);
                }
                if (mDragging) {
                    float x = ev.getX();
                    // Moving left raises the scroll and opens the menu. With a 200-pixel menu at
                    // scroll 150, an 80-pixel move left gives 230, which is clamped to 200.
                    int scrollX = (int) (getScrollX() + mLastX - x);
                    scrollTo(Math.max(0, Math.min(mMenuWidth, scrollX)), 0);
                    mLastX = x;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Past half the menu width it opens: with a 200-pixel menu, 101 opens and 100
                    // closes.
                    if (getScrollX() > mMenuWidth / 2) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                    return true;
                }
                if (mTapToClose) {
                    mTapToClose = false;
                    smoothClose();
                    return true;
                }
                break;
            default:
                break;
        }
        // A tap-to-close gesture stays claimed to its end, even if the layout is not clickable.
        return mTapToClose || super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Runs as the view draws. Each frame moves to the Scroller's current x and asks for
        // another frame until the scroll finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The row is closed at once on leaving the window, so it is closed if attached again.
        quickClose();
        super.onDetachedFromWindow();
    }

    void smoothClose() {
        smoothScrollTo(0);
    }

    private void smoothOpen() {
        smoothScrollTo(mMenuWidth);
    }

    private void quickClose() {
        mScroller.abortAnimation();
        scrollTo(0, 0);
    }

    private void smoothScrollTo(int x) {
        if (getScrollX() == x) {
            return;
        }
        mScroller.abortAnimation();
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    /**
     * ev.getX() is in view coordinates, so adding the scroll maps it onto the content. With width
     * 1000 and scroll 200, a touch at 700 lands at 900 on the content and only closes the menu,
     * while one at 850 lands at 1050 on a menu and passes through.
     */
    private void startGesture(MotionEvent ev) {
        mDownX = mLastX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        // Aborting a running settle lets the new gesture start from where the row is now.
        mScroller.abortAnimation();
        // A touch on the content of an open row only closes the menu.
        mTapToClose = getScrollX() > 0 && ev.getX() + getScrollX() < getWidth();
    }

    /**
     * A horizontal move past the touch slop starts a swipe; the list then stops taking the gesture.
     */
    private boolean checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // The horizontal distance from the down point must exceed both the slop and the vertical
        // distance, so mostly vertical moves stay with the list.
        if (mSwipeEnable && mMenuWidth > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            mLastX = ev.getX();
            // Stops the parent from intercepting the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    private void cancelPress(MotionEvent ev) {
        // A copy is sent as a cancel to the layout's own handler to clear its pressed state, and
        // only the copy is recycled.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * Margin params are required because measuring and layout cast every child's params to
     * MarginLayoutParams. checkLayoutParams sends any other params through the converting
     * constructor.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
