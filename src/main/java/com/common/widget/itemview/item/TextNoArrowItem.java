package com.common.widget.itemview.item;

import android.content.Context;
import android.widget.TextView;

import com.common.widget.itemview.config.ConfigAttrs;

/**
 * Row: icon, label and a value text on the right, without an arrow.
 */
public class TextNoArrowItem extends ItemRow {

    private final TextView textView;

    public TextNoArrowItem(Context context, ConfigAttrs attrs, int index) {
        super(context, attrs, index);
        addSpace();
        textView = addRightText();
    }

    /** The value text on the right. */
    public TextView getTextView() {
        return textView;
    }
}
