package com.common.widget.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A menu button of the NavigationBar: an icon (set with setBackgroundResource) or a text label.
 */
public class WidgetButton extends TextView {

    public WidgetButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /**
     * A text button showing the given string resource.
     */
    public WidgetButton(Context context, int stringRes) {
        this(context);
        setText(stringRes);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }
}
