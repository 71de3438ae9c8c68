/*
 * Draws a bar along the bottom edge whose left and right ends move between the bounds of the
 * current title and the next as the pager scrolls, with its colour blended between the page
 * colours. The navigator hands it the title list after layout and then calls onPageScrolled. Each
 * call recomputes mLeft and mRight, sets the paint colour and invalidates; onDraw only paints the
 * stored rectangle.
 */
package com.common.widget.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line at the bottom under the current title, moving with the pager. Mode MODE_MATCH_EDGE makes
 * it as wide as the title view, MODE_WRAP_CONTENT as wide as the title's text. During a swipe the
 * start interpolator moves its left end and a linear one its right end.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private int mMode = MODE_MATCH_EDGE;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private final Interpolator mEndInterpolator = new LinearInterpolator();
    private float mLineHeight;
    private List<Integer> mColors = new ArrayList<>();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private List<View> mTitleViews = new ArrayList<>();
    private float mLeft;
    private float mRight;

    public LinePagerIndicator(Context context) {
        super(context);
        // Default thickness is 3dp, converted to pixels with the screen density.
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.mStartInterpolator = startInterpolator;
    }

    public void setLineHeight(float lineHeight) {
        this.mLineHeight = lineHeight;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    /**
     * Colours by page, repeating.
     */
    public void setColors(Integer... colors) {
        // Colours are picked by page index modulo the list size.
        this.mColors = Arrays.asList(colors);
    }

    @Override
    public void onTitlesLaidOut(List<View> titleViews) {
        this.mTitleViews = titleViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        // Before the first layout pass there are no titles, so the line keeps its previous bounds.
        if (mTitleViews.isEmpty()) {
            return;
        }
        // Clamps the position into the title range, so -1 becomes 0 and anything past the end
        // becomes the last index.
        int current = Math.min(Math.max(position, 0), mTitleViews.size() - 1);
        // On the last page next equals current, so the line stays put whatever the offset.
        int next = Math.min(current + 1, mTitleViews.size() - 1);
        float[] from = bounds(mTitleViews.get(current));
        float[] to = bounds(mTitleViews.get(next));
        // With from [0,100], to [100,220] and offset 0.5 under linear interpolators, left is 50
        // and right 160. A non-linear start interpolator lets the left end lead or lag the right
        // end.
        mLeft = from[0] + (to[0] - from[0]) * mStartInterpolator.getInterpolation(positionOffset);
        mRight = from[1] + (to[1] - from[1]) * mEndInterpolator.getInterpolation(positionOffset);
        if (!mColors.isEmpty()) {
            // With 3 colours, page 4 uses colour 1. With no colours the paint keeps whatever
            // colour it already had.
            int fromColor = mColors.get(current % mColors.size());
            int toColor = mColors.get(next % mColors.size());
            mPaint.setColor((Integer) mEvaluator.evaluate(positionOffset, fromColor, toColor));
        }
        invalidate();
    }

    /**
     * Left and right of the line under a title.
     */
    private float[] bounds(View title) {
        if (mMode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView textView = (TextView) title;
            // Measures the text with the view's own paint and centres that width on the view, so
            // padding does not widen the line.
            float textWidth = textView.getPaint().measureText(textView.getText().toString());
            float center = title.getLeft() + title.getWidth() / 2f;
            return new float[]{center - textWidth / 2, center + textWidth / 2};
        }
        return new float[]{title.getLeft(), title.getRight()};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle spans the bottom mLineHeight pixels of this view.
        canvas.drawRect(mLeft, getHeight() - mLineHeight, mRight, getHeight(), mPaint);
    }
}
