/*
 * Builds an app-drawn title bar from an inflated layout and lets callers set the title, replace
 * the left or right menu views, and reach the background image view. Each menu setter empties its
 * side before adding. Every added view then passes through addMenu, which sizes it either as an
 * icon square or as a padded text button.
 */
package com.common.widget.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.R;

/**
 * Title bar drawn by the app: menus on the left, a centred title and a menu on the right, over a
 * background image view.
 */
public class NavigationBar extends RelativeLayout {

    private ImageView bgImageView;
    private LinearLayout leftMenuLayout;
    private LinearLayout rightMenuLayout;
    private TextView titleText;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views to the bar, so the lookups
        // below search the bar itself.
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_bar, this, true);
        bgImageView = findViewById(R.id.iv_navigation_bg);
        leftMenuLayout = findViewById(R.id.ll_navigation_left);
        rightMenuLayout = findViewById(R.id.ll_navigation_right);
        titleText = findViewById(R.id.tv_navigation_title);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setLeftMenu(View menu) {
        // Clearing first means each call replaces the left side rather than adding to it.
        leftMenuLayout.removeAllViews();
        addMenu(leftMenuLayout, menu);
    }

    public void setLeftMenus(WidgetButton[] menus) {
        leftMenuLayout.removeAllViews();
        // Buttons are added in array order, and an empty array leaves the side blank.
        for (WidgetButton menu : menus) {
            addMenu(leftMenuLayout, menu);
        }
    }

    public void setRightMenu(View menu) {
        rightMenuLayout.removeAllViews();
        addMenu(rightMenuLayout, menu);
    }

    public ImageView getBgImageView() {
        return bgImageView;
    }

    /**
     * An icon button (no text) gets a fixed square; a text button wraps its text.
     */
    private void addMenu(LinearLayout container, View menu) {
        LinearLayout.LayoutParams params;
        // A TextView with empty text, such as a WidgetButton given only a background, counts as an
        // icon. Any other view, including one that is not a TextView, takes the text branch.
        if (menu instanceof TextView && TextUtils.isEmpty(((TextView) menu).getText())) {
            int size = dp(24);
            params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = dp(12);
            params.rightMargin = dp(12);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            menu.setPadding(dp(12), 0, dp(12), 0);
        }
        container.addView(menu, params);
    }

    private int dp(float value) {
        // The cast truncates: at density 1.33, 24dp becomes 31.92 and is cut to 31 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
