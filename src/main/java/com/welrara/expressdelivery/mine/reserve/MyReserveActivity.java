/*
 * Shows three order tabs in a ViewPager, each page an OrderListFragment, with a MagicIndicator tab
 * strip above it. The base activity's lifecycle sets the order of work: onViewCreated finds the
 * pager and indicator views, then doLogicFunc builds the titles. setupTitles then fills the pager
 * and attaches the indicator. The titles SparseArray is shared state: its size sets the page
 * count, the tab count and the number of fragments.
 */
package com.welrara.expressdelivery.mine.reserve;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.common.utils.DensityUtils;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.pager.FragmentTabAdapter;
import com.common.utils.ResourceUtils;
import com.common.widget.indicator.ColorTransitionPagerTitleView;
import com.common.widget.indicator.CommonNavigator;
import com.common.widget.indicator.CommonNavigatorAdapter;
import com.common.widget.indicator.IPagerIndicator;
import com.common.widget.indicator.IPagerTitleView;
import com.common.widget.indicator.LinePagerIndicator;
import com.common.widget.indicator.MagicIndicator;
import com.common.widget.indicator.SimplePagerTitleView;
import com.common.widget.indicator.ViewPagerHelper;
import com.welrara.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约中订单
 */
public class MyReserveActivity extends BaseMvpActivity {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private FragmentTabAdapter adapter;

    /**
     * Keys 0 to 2 equal the page indexes, so titles.get(position) in the indicator finds a title
     * by page index.
     */
    SparseArray<String> titles = new SparseArray<>();

    @Override
    protected BasePresenter createPresenterInstance() {
        // No presenter is used here; each page fragment sends its own requests.
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("订单信息");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_switch;
    }

    @Override
    protected void onViewCreated() {

        viewPager = findViewById(R.id.viewpager);
        magicIndicator = findViewById(R.id.tab_indicator);
    }

    @Override
    protected void doLogicFunc() {

        setupTitles();
    }

    private void setupTitles() {

        titles.append(0, "待处理");
        titles.append(1, "待确认");
        titles.append(2, "已完成");

        // Pages are built before the indicator, which is bound to the pager at the end of
        // setupIndicator.
        setupViewPager();

        setupIndicator();
    }

    private void setupViewPager() {

        List<Fragment> list = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            // Fragment arguments are 1-based: page 0 gets 1 and page 2 gets 3. The list fragment
            // passes that number to its adapter as the status and maps it for its request.
            list.add(createFragment(i + 1));
        }

        // A first call creates the adapter; a later call updates the existing one with the new
        // fragments and titles instead of replacing it.
        if (null == adapter)
            adapter = new FragmentTabAdapter(getSupportFragmentManager(), list, titles);
        else
            adapter.updateData(getSupportFragmentManager(), list, titles);

        viewPager.setAdapter(adapter);
    }

    private OrderListFragment createFragment(int position) {

        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in OrderListFragment.initParams.
        bundle.putInt("FRAGMENT_POSITION", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupIndicator() {

        final CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the same titles array as the page count, so tabs and
                // pages match one to one.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {

                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(position));
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(context, R.color.normal_grey_text_color));
                // Normal and selected colors are the same resource, so the selected tab is marked
                // only by the line indicator.
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(context, R.color.normal_grey_text_color));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is final, so each tab's listener jumps to its own page.
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setLineHeight(DensityUtils.dp2px(context, 2));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(ResourceUtils.getColor(context, R.color.c_FE6F4E));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // Links the pager and the indicator, so swiping pages moves the line and the selected tab.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
