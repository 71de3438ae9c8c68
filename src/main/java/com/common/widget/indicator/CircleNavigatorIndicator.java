/*
 * A pager indicator drawn entirely in onDraw. The pager's scroll callbacks store the current index
 * and fractional offset, and each callback invalidates the view. onDraw lays the circles out
 * symmetrically with centerX and slides the filled dot by the offset. onTouchEvent maps a tap back
 * to a circle through the same centerX math.
 */
package com.common.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of circles, one per page, centred: rings for the pages and a filled dot that moves to the
 * current page. Tapping a circle reports its index.
 */
public class CircleNavigatorIndicator extends View implements IPagerNavigator {

    private int mCircleCount;
    /**
     * The color stays 0, which is transparent, until setCircleColor is called, so the circles are
     * invisible before that.
     */
    private int mCircleColor;
    private OnCircleClickListener mCircleClickListener;

    /**
     * Radius, spacing and stroke width are fixed in dp at construction: 3 dp, 8 dp and 1 dp.
     */
    private final float mRadius;
    private final float mSpacing;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentIndex;
    private float mOffset;

    public CircleNavigatorIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 8 * density;
        mPaint.setStrokeWidth(1 * density);
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    public void setCircleCount(int circleCount) {
        this.mCircleCount = circleCount;
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.mCircleColor = circleColor;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        this.mCircleClickListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A positionOffset between 0 and 1 moves the dot that fraction of the way toward the next
        // circle.
        mCurrentIndex = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        mOffset = 0;
        invalidate();
    }

    private float centerX(int index) {
        // With 3 circles, radius 3 and spacing 8, the row is 3*6 + 2*8 = 34 px wide. In a 100 px
        // view, the centers fall at 36, 50 and 64.
        float width = mCircleCount * 2 * mRadius + (mCircleCount - 1) * mSpacing;
        return (getWidth() - width) / 2 + mRadius + index * (2 * mRadius + mSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        mPaint.setColor(mCircleColor);
        mPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < mCircleCount; i++) {
            canvas.drawCircle(centerX(i), cy, mRadius, mPaint);
        }
        if (mCircleCount > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            // Each step between centers is 2 * radius + spacing, so an offset of 0.5 at index 0
            // draws the dot at 36 + 7 = 43, halfway to the next circle.
            float x = centerX(mCurrentIndex) + mOffset * (2 * mRadius + mSpacing);
            canvas.drawCircle(x, cy, mRadius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCircleClickListener == null) {
            return super.onTouchEvent(event);
        }
        // A circle is hit within radius + spacing/2 of its center, so neighboring zones meet at
        // the midpoint. The break gives a tap exactly on a midpoint to the lower index.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < mCircleCount; i++) {
                if (Math.abs(event.getX() - centerX(i)) <= mRadius + mSpacing / 2) {
                    mCircleClickListener.onClick(i);
                    break;
                }
            }
        }
        // Returning true for every event, including ACTION_DOWN, is what makes Android deliver the
        // later ACTION_UP to this view.
        return true;
    }
}
