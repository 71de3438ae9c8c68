/*
 * Centred, single-line text title that shows mSelectedColor when selected and mNormalColor
 * otherwise. Its leave and enter hooks do nothing, so here the colour changes only on selection.
 * Subclasses such as ColorTransitionPagerTitleView override those hooks to blend colours during a
 * swipe.
 */
package com.common.widget.indicator;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text title: the selected colour when its page is current, the normal colour otherwise.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    /**
     * Protected so subclasses can blend between the two colours. Both are 0 until their setters
     * are called.
     */
    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 10dp of horizontal padding on each side, converted to pixels.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Does not repaint; the new colour shows at the next onSelected or onDeselected.
     */
    public void setSelectedColor(int selectedColor) {
        this.mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.mNormalColor = normalColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
    }
}
