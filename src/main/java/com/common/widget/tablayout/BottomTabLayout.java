/*
 * Lays out equal-width tabs inside itself and keeps one tab's fragment visible in a separate
 * container view. setTabData must come first: it stores the fragment manager and container id,
 * picks each fragment (restored or given), builds the tab views and selects tab 0. setCurrentTab,
 * reached from code, a tap or onRestoreInstanceState, recolours every tab and commits one
 * transaction that adds unadded fragments and hides all but the chosen one. The host activity
 * calls the two state methods itself.
 */
package com.common.widget.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Bottom bar of tabs (icon above title). Each tab has a fragment; the current tab's fragment is
 * shown in the container view and the others are hidden. A tab can carry a red dot or a red
 * badge with a number.
 */
public class BottomTabLayout extends FrameLayout {

    /**
     * Bundle key under which onSaveInstanceState stores the current tab index and
     * onRestoreInstanceState looks for it.
     */
    private static final String KEY_CURRENT_TAB = "BottomTabLayout:currentTab";

    private final LinearLayout mTabsContainer;
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Fragments already put in a transaction by showFragment. isAdded stays false until the
     * asynchronously committed transaction runs, so without this set a second showFragment before
     * then would queue another add of the same fragment.
     */
    private final Set<Fragment> mAddedFragments = new HashSet<>();
    private FragmentManager mFragmentManager;
    private int mContainerViewId;
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab per entity; fragments.get(i) belongs to tab i and goes into containerViewId.
     * Tab 0 is shown first. After the activity is recreated the fragments it restored are used in
     * place of the new ones.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities, FragmentActivity activity, int containerViewId,
                           ArrayList<Fragment> fragments) {
        mFragmentManager = activity.getSupportFragmentManager();
        mContainerViewId = containerViewId;
        mFragments.clear();
        mAddedFragments.clear();
        for (int i = 0; i < fragments.size(); i++) {
            // Tags depend only on the container id and index, so after recreation the manager
            // still holds fragments under them; reusing those keeps a second copy out of the
            // container.
            Fragment restored = mFragmentManager.findFragmentByTag(fragmentTag(i));
            mFragments.add(restored != null ? restored : fragments.get(i));
        }
        mTabEntities.clear();
        mTabEntities.addAll(tabEntities);
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mTabEntities.size(); i++) {
            // Width 0 with weight 1 splits the bar evenly: four tabs in a 360dp bar get 90dp each.
            mTabsContainer.addView(createTab(i, mTabEntities.get(i)),
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Also runs the first fragment transaction, adding every fragment and showing only
        // fragment 0.
        setCurrentTab(0);
    }

    public LinearLayout getTabsContainer() {
        return mTabsContainer;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Recolours the tabs and switches fragments but never calls the listener; only a tap does. A
     * position outside the tabs highlights no tab and hides every fragment.
     */
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            CustomTabEntity entity = mTabEntities.get(i);
            ((ImageView) tab.findViewById(R.id.widget_tab_icon)).setImageResource(
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.findViewById(R.id.widget_tab_title)).setTextColor(ContextCompat.getColor(getContext(),
                    selected ? R.color.widget_tab_text_selected : R.color.widget_tab_text_normal));
        }
        showFragment(currentTab);
    }

    /**
     * A red dot on the tab's icon.
     */
    public void showDot(int position) {
        // Dot and numbered badge share one TextView, so each replaces the other; with no text the
        // view takes its 8dp minimum and the 8dp corners make it a circle.
        TextView badge = getBadge(position);
        badge.setText("");
        badge.setMinWidth(dp(8));
        badge.setMinHeight(dp(8));
        badge.setVisibility(VISIBLE);
    }

    /**
     * A red badge with num on the tab's icon (99+ above 99).
     */
    public void showMsg(int position, int num) {
        TextView badge = getBadge(position);
        // 5 shows "5" and 150 shows "99+"; one digit fits the 16dp minimum as a circle, longer
        // text widens it into a pill.
        badge.setText(num > 99 ? "99+" : String.valueOf(num));
        badge.setMinWidth(dp(16));
        badge.setMinHeight(dp(16));
        badge.setVisibility(VISIBLE);
    }

    /**
     * Removes the tab's dot or badge.
     */
    public void hideMsg(int position) {
        getBadge(position).setVisibility(GONE);
    }

    /**
     * Not View's own state saving: the host activity calls this from its onSaveInstanceState with
     * its Bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_CURRENT_TAB, mCurrentTab);
    }

    /**
     * Selects the tab saved by onSaveInstanceState; a null bundle (first start) changes nothing.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Call after setTabData, because setTabData always selects tab 0 again.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CURRENT_TAB)) {
            setCurrentTab(savedInstanceState.getInt(KEY_CURRENT_TAB));
        }
    }

    /**
     * Every tab repeats the same three view ids; lookups run inside one tab's view, so they do not
     * clash.
     */
    private View createTab(final int position, CustomTabEntity entity) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);

        FrameLayout iconFrame = new FrameLayout(getContext());
        ImageView icon = new ImageView(getContext());
        icon.setId(R.id.widget_tab_icon);
        iconFrame.addView(icon, new FrameLayout.LayoutParams(dp(24), dp(24)));
        TextView badge = new TextView(getContext());
        badge.setId(R.id.widget_tab_badge);
        badge.setTextColor(0xFFFFFFFF);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setColor(ContextCompat.getColor(getContext(), R.color.widget_badge_red));
        badgeBackground.setCornerRadius(dp(8));
        badge.setBackground(badgeBackground);
        badge.setVisibility(GONE);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        iconFrame.addView(badge, badgeParams);
        iconFrame.setPadding(dp(8), dp(2), dp(8), 0);
        tab.addView(iconFrame, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(getContext());
        title.setId(R.id.widget_tab_title);
        title.setText(entity.getTabTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tab.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the current tab only reports a reselect; a tap on another tab switches
                // to it first, then reports the select.
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    private TextView getBadge(int position) {
        // position must name an existing tab: getChildAt returns null otherwise and the lookup
        // fails.
        return mTabsContainer.getChildAt(position).findViewById(R.id.widget_tab_badge);
    }

    /**
     * Adds every tab's fragment the first time (so each loads its data from the start), shows the
     * tab's and hides the others. State loss is allowed because tabs are also switched from bus
     * events that may arrive while the activity is stopped.
     */
    private void showFragment(int position) {
        // Before setTabData there is no manager and no fragment to show.
        if (mFragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (!fragment.isAdded() && !mAddedFragments.contains(fragment)) {
                transaction.add(mContainerViewId, fragment, fragmentTag(i));
                mAddedFragments.add(fragment);
            }
            if (i == position) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private String fragmentTag(int position) {
        // For container id 100 and position 2 the tag is "BottomTabLayout:100:2", so bars using
        // different containers never share tags.
        return "BottomTabLayout:" + mContainerViewId + ":" + position;
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates: at density 2.0, dp(8) is 16 px; at 1.5, dp(3) is 4
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
