/*
 * Row that pushes an image switch to the right edge with a flexible spacer and takes the switch
 * images from the config.
 */
package com.common.widget.itemview.item;

import android.content.Context;

import com.common.widget.itemview.SwitchImageView;
import com.common.widget.itemview.config.ConfigAttrs;

/**
 * Row: icon, label and an on/off switch on the right (off at first).
 */
public class ButtonItem extends ItemRow {

    private final SwitchImageView switchImageView;

    public ButtonItem(Context context, ConfigAttrs attrs, int index) {
        super(context, attrs, index);
        // The spacer takes all the width left after the label block, so the switch sits at the
        // right.
        addSpace();
        switchImageView = new SwitchImageView(context);
        // The switch starts off, because its state is false until set.
        switchImageView.setSwitchResId(attrs.getTurnOnResId(), attrs.getTurnOffResId());
        addView(switchImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public SwitchImageView getSwitchImageView() {
        return switchImageView;
    }
}
