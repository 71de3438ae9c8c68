/*
 * Base class for the rows. The constructor builds a white, horizontal bar at least 50dp tall with
 * a left block holding an optional icon and the label. Subclasses then add their own children to
 * the right, using the helpers for a filling middle text, a right text or a spacer. ConfigAttrs
 * sizes are in dp and pass through dp().
 */
package com.common.widget.itemview.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.widget.itemview.config.ConfigAttrs;

/**
 * Common part of the BaseItemLayout rows: a white bar with the row's icon and label on the left.
 */
abstract class ItemRow extends LinearLayout {

    protected final ConfigAttrs attrs;
    protected final TextView labelView;

    ItemRow(Context context, ConfigAttrs attrs, int index) {
        super(context);
        this.attrs = attrs;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dp(50));
        // The left padding is a fixed 15dp; the right padding comes from the config's right
        // margin.
        setPadding(dp(15), 0, dp(attrs.getMarginRight()), 0);

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(HORIZONTAL);
        left.setGravity(Gravity.CENTER_VERTICAL);
        // The icon is added only for a non-zero resource id, so rows without one start with the
        // label.
        int resId = attrs.getResId(index);
        if (resId != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(resId);
            LayoutParams iconParams = new LayoutParams(dp(attrs.getIconWidth()), dp(attrs.getIconHeight()));
            iconParams.rightMargin = dp(10);
            left.addView(icon, iconParams);
        }
        labelView = new TextView(context);
        // The index must lie within the value list, or get() throws.
        labelView.setText(attrs.getValueList().get(index));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelView.setTextColor(Color.parseColor("#333333"));
        labelView.setSingleLine();
        left.addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // With a left margin the middle column starts that far from the row's left edge.
        LayoutParams leftParams;
        if (attrs.getMarginLeft() > 0) {
            // With a left margin of 100, the block is 85dp wide, and the 15dp left padding puts
            // the middle column 100dp in.
            leftParams = new LayoutParams(dp(attrs.getMarginLeft() - 15), LayoutParams.WRAP_CONTENT);
        } else {
            leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Without a left margin, the block wraps its content and keeps a 15dp gap before the
            // next child.
            leftParams.rightMargin = dp(15);
        }
        addView(left, leftParams);
    }

    protected TextView addCenterText() {
        TextView center = new TextView(getContext());
        styleCenter(center);
        center.setSingleLine();
        center.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the middle text take the leftover width, ellipsizing at
        // the end when it is too long.
        addView(center, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return center;
    }

    protected void styleCenter(TextView center) {
        center.setTextSize(TypedValue.COMPLEX_UNIT_SP, attrs.getCenterTextSize());
        center.setTextColor(attrs.getCenterTextColor());
        center.setHintTextColor(attrs.getCenterTextHintColor());
    }

    protected TextView addRightText() {
        TextView right = new TextView(getContext());
        right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        right.setTextColor(Color.parseColor("#999999"));
        right.setSingleLine();
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return right;
    }

    protected void addSpace() {
        // A zero-size view with weight 1 pushes every child added after it to the right edge.
        addView(new View(getContext()), new LayoutParams(0, 0, 1));
    }

    protected int dp(float value) {
        // Converts dp to pixels with the screen density, truncating to int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
