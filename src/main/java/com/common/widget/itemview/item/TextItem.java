/*
 * Row with a flexible middle text showing the row's hint, a grey right text, and an arrow image
 * when the config names one.
 */
package com.common.widget.itemview.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.widget.itemview.config.ConfigAttrs;

/**
 * Row: icon, label, middle text (with the row's hint), right text, arrow.
 */
public class TextItem extends ItemRow {

    private final TextView centerTextView;
    private final TextView rightTextView;

    public TextItem(Context context, ConfigAttrs attrs, int index) {
        super(context, attrs, index);
        centerTextView = addCenterText();
        // Gets a null hint when the config has no middle value for this row.
        centerTextView.setHint(attrs.getValueCenter(index));
        // The right text starts empty; callers fill it through getRightTextView.
        rightTextView = addRightText();
        // The arrow is added only for a non-zero resource id, with 5dp of space between it and the
        // right text.
        if (attrs.getArrowResId() != 0) {
            ImageView arrow = new ImageView(context);
            arrow.setImageResource(attrs.getArrowResId());
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            arrowParams.leftMargin = dp(5);
            addView(arrow, arrowParams);
        }
    }

    /** The label. */
    public TextView getTextView() {
        return labelView;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}
