/*
 * Row whose remaining width is taken by an edit field, styled like the middle text and showing the
 * row's hint.
 */
package com.common.widget.itemview.item;

import android.content.Context;

import com.common.widget.editview.DeleteEditText;
import com.common.widget.itemview.config.ConfigAttrs;

/**
 * Row: icon, label and an edit field (with the row's hint) filling the rest.
 */
public class CenterEditItem extends ItemRow {

    private final DeleteEditText centerEditView;

    public CenterEditItem(Context context, ConfigAttrs attrs, int index) {
        super(context, attrs, index);
        centerEditView = new DeleteEditText(context);
        styleCenter(centerEditView);
        centerEditView.setHint(attrs.getValueCenter(index));
        centerEditView.setSingleLine();
        // Drops the edit field's background and gives it 10dp of vertical padding.
        centerEditView.setBackground(null);
        centerEditView.setPadding(0, dp(10), 0, dp(10));
        // Zero width with weight 1 makes the field fill whatever the label block leaves.
        addView(centerEditView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public DeleteEditText getCenterEditView() {
        return centerEditView;
    }
}
