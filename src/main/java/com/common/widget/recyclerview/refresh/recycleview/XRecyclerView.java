/*
 * Shows the refresh header by adding a pull offset to the list's top padding, and draws the header
 * label and the load-more footer over the list in dispatchDraw instead of adding rows. Touch moves
 * at the top grow the offset, and release either starts a refresh or animates the offset back to
 * zero. Scroll-idle checks start load-more. The mRefreshing, mLoadingMore and mNoMore flags block
 * each other's triggers. The caller must end each load with refreshComplete, loadMoreComplete or
 * setNoMore, or no further load of that kind starts.
 */
package com.common.widget.recyclerview.refresh.recycleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

/**
 * RecyclerView with pull-to-refresh and load-more.
 * <p>
 * Refresh: when the list is at its top, pulling down opens a header above the rows; released
 * past the header height it calls onRefresh and stays open until refreshComplete. Load more: when
 * scrolling stops with the last row on screen it calls onLoadMore and shows a loading footer until
 * loadMoreComplete or setNoMore. Both need a LoadingListener and can be switched off.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * A finger move is halved before it moves the header, so 60 pixels of drag add 30 to the pull
     * offset.
     */
    private static final float DRAG_RATE = 2f;

    private LoadingListener mLoadingListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    /**
     * mRefreshing and mLoadingMore stay true until the caller ends them. mNoMore blocks load-more
     * until it is set back to false.
     */
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;
    /** 0: footer shows text only; above 0: a turning arc before the text. */
    private int mLoadingMoreProgressStyle;

    /**
     * The pull offset is added to this padding from construction, not to the current padding.
     */
    private final int mBasePaddingTop;
    private final int mHeaderHeight;
    private final int mFooterHeight;
    /**
     * Current header height in pixels, zero when closed. It is both the extra top padding and the
     * value compared with mHeaderHeight on release.
     */
    private float mPullOffset;
    /**
     * -1 marks no tracked gesture, so the first event's position becomes the start and the first
     * move has no jump.
     */
    private float mLastY = -1;
    private ValueAnimator mOffsetAnimator;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFooterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBasePaddingTop = getPaddingTop();
        mHeaderHeight = dp(50);
        mFooterHeight = dp(40);
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mFooterPaint.setColor(Color.parseColor("#F2F5F5F5"));
        mArcPaint.setColor(Color.parseColor("#999999"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(dp(2));
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        this.mLoadingListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.mLoadMoreEnabled = enabled;
    }

    public void setLoadingMoreProgressStyle(int style) {
        this.mLoadingMoreProgressStyle = style;
    }

    /**
     * Ends a refresh: the header closes.
     */
    public void refreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            animateOffsetTo(0);
        }
    }

    /**
     * Ends a load-more: the footer goes away and the next scroll to the end may load again.
     */
    public void loadMoreComplete() {
        mLoadingMore = false;
        invalidate();
    }

    /**
     * With true, reaching the end no longer calls onLoadMore.
     */
    public void setNoMore(boolean noMore) {
        this.mNoMore = noMore;
        mLoadingMore = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                // A pull only starts or continues when the list cannot scroll further up, a
                // listener is set and no refresh is running. Once an offset exists, moving back up
                // shrinks it, clamped at zero.
                if (mRefreshEnabled && mLoadingListener != null && !mRefreshing
                        && !canScrollVertically(-1) && (dy > 0 || mPullOffset > 0)) {
                    setPullOffset(Math.max(0, mPullOffset + dy / DRAG_RATE));
                    if (mPullOffset > 0) {
                        // While the header is open the move is consumed, so the list does not
                        // scroll too. Back at zero, events fall through and the list scrolls
                        // normally.
                        return true;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the gesture. For example, with a 50dp header
                // at density 2 (100 pixels), releasing at 110 starts a refresh and settles at 100,
                // while releasing at 80 closes back to 0.
                mLastY = -1;
                if (mPullOffset > 0 && !mRefreshing) {
                    if (mPullOffset >= mHeaderHeight) {
                        mRefreshing = true;
                        animateOffsetTo(mHeaderHeight);
                        mLoadingListener.onRefresh();
                    } else {
                        animateOffsetTo(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more starts only at scroll idle. It never overlaps another load or a refresh, and
        // it does not run after setNoMore(true).
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !mLoadMoreEnabled
                || mLoadingMore || mRefreshing || mNoMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Only a LinearLayoutManager is checked. With 20 items, a last visible position of 19
        // meets 19 >= 19 and starts a load.
        if (layoutManager instanceof LinearLayoutManager && layoutManager.getItemCount() > 0
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            // The flag is set before the listener runs, so another idle state during the load does
            // not call onLoadMore again.
            mLoadingMore = true;
            invalidate();
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPullOffset > 0) {
            // The label follows the state: one while refreshing, one once the pull reaches the
            // header height, and one below it.
            String text = mRefreshing ? "正在刷新..." : mPullOffset >= mHeaderHeight ? "释放立即刷新" : "下拉刷新";
            // Subtracting the mean of descent and ascent (ascent is negative) centres the text
            // vertically in the header band, which starts at the base padding.
            float y = mBasePaddingTop + mPullOffset / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, mTextPaint);
        }
        if (mLoadingMore) {
            // The footer covers the bottom 40dp of the list's own area while shown, drawn over the
            // last rows.
            float top = getHeight() - mFooterHeight;
            canvas.drawRect(0, top, getWidth(), getHeight(), mFooterPaint);
            float y = top + mFooterHeight / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText("正在加载...", getWidth() / 2f, y, mTextPaint);
            if (mLoadingMoreProgressStyle > 0) {
                float size = dp(16);
                float left = getWidth() / 2f - mTextPaint.measureText("正在加载...") / 2 - dp(8) - size;
                float arcTop = top + (mFooterHeight - size) / 2;
                mArcRect.set(left, arcTop, left + size, arcTop + size);
                // The start angle turns once per second, so 250 ms into a second gives 90 degrees.
                // Requesting another frame keeps the arc turning while the footer shows.
                float start = (System.currentTimeMillis() % 1000) * 360f / 1000;
                canvas.drawArc(mArcRect, start, 270, false, mArcPaint);
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mOffsetAnimator != null) {
            // Cancelling keeps animator updates from changing the padding after the view leaves
            // the window.
            mOffsetAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * The header is the top padding above the rows, so the rows move down with the pull.
     */
    private void setPullOffset(float offset) {
        mPullOffset = offset;
        setPadding(getPaddingLeft(), mBasePaddingTop + (int) offset, getPaddingRight(), getPaddingBottom());
    }

    private void animateOffsetTo(float target) {
        if (mOffsetAnimator != null) {
            mOffsetAnimator.cancel();
        }
        // The animation starts from the current offset, so it glides from wherever the header is.
        // Cancelling the previous animator first keeps two animators from setting the padding at
        // once.
        mOffsetAnimator = ValueAnimator.ofFloat(mPullOffset, target);
        mOffsetAnimator.setDuration(200);
        mOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPullOffset((Float) animation.getAnimatedValue());
            }
        });
        mOffsetAnimator.start();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
