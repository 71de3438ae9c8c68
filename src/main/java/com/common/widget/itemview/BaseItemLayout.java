/*
 * Vertical container that turns a ConfigAttrs into rows. create() clears any earlier rows and
 * builds one row per label through createItem, choosing the row class by its Mode. Each row gets a
 * click listener that reports its index. The config must be set before create(), which reads it
 * throughout. Rows are kept in viewList so callers can cast them to the class for their mode and
 * reach its fields.
 */
package com.common.widget.itemview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.itemview.config.ConfigAttrs;
import com.common.widget.itemview.item.ButtonItem;
import com.common.widget.itemview.item.CenterEditItem;
import com.common.widget.itemview.item.TextItem;
import com.common.widget.itemview.item.TextNoArrowItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of setting rows built by create() from a ConfigAttrs: one row per value, each of
 * the kind its Mode names. Rows without space above them are parted by a thin line. A tap on a row
 * reports the row's index.
 */
public class BaseItemLayout extends LinearLayout {

    private ConfigAttrs configAttrs;
    private final List<View> viewList = new ArrayList<>();
    /**
     * Read when a tap happens, so it may be set before or after create().
     */
    private OnBaseItemClick onBaseItemClick;

    public BaseItemLayout(Context context) {
        this(context, null);
    }

    public BaseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public interface OnBaseItemClick {
        void onItemClick(int index);
    }

    public BaseItemLayout setConfigAttrs(ConfigAttrs configAttrs) {
        this.configAttrs = configAttrs;
        return this;
    }

    public void create() {
        removeAllViews();
        viewList.clear();
        // A null config or value list throws a NullPointerException here.
        List<String> values = configAttrs.getValueList();
        for (int i = 0; i < values.size(); i++) {
            View item = createItem(i);
            // A final copy so each anonymous listener captures its own row index.
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBaseItemClick != null) {
                        onBaseItemClick.onItemClick(index);
                    }
                }
            });
            int marginTop = configAttrs.getItemMarginTop(i);
            // Only rows after the first and with no top margin get a divider. With margins [0, 0,
            // 12], a divider goes above row 1 but not above row 2.
            if (i > 0 && marginTop == 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
                // The divider height is 1 raw pixel, not converted from dp.
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The config's margin is in dp and is converted to pixels here.
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop,
                    getResources().getDisplayMetrics());
            addView(item, params);
            viewList.add(item);
        }
    }

    private View createItem(int index) {
        // TEXT and any other mode not listed fall through to TextItem.
        switch (configAttrs.getItemMode(index)) {
            case CENTER_EDIT:
                return new CenterEditItem(getContext(), configAttrs, index);
            case BOTTON:
                return new ButtonItem(getContext(), configAttrs, index);
            case TEXT_NOARROW:
                return new TextNoArrowItem(getContext(), configAttrs, index);
            default:
                return new TextItem(getContext(), configAttrs, index);
        }
    }

    /**
     * The rows made by create(), by index.
     */
    public List<View> getViewList() {
        // The live list, cleared and refilled by each create().
        return viewList;
    }

    public void setOnBaseItemClick(OnBaseItemClick onBaseItemClick) {
        this.onBaseItemClick = onBaseItemClick;
    }
}
