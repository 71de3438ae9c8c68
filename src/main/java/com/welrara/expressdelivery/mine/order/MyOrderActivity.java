/*
 * Hosts four order-status tabs, each an OrderListFragment, in a ViewPager with a MagicIndicator
 * tab strip above it. setNavigation reads the starting tab code from the intent and picks the
 * screen title from DataCenter's car-type flag. onViewCreated finds the pager and the strip.
 * doLogicFunc then fills the titles, builds the pager and builds the indicator, in that order,
 * because the last two both read titles. Tab codes are 1-based while pager indices are 0-based, so
 * page i carries code i+1 and code n opens page n-1.
 */
package com.welrara.expressdelivery.mine.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.common.mvp.BasePresenter;
import com.common.mvp.BaseMvpActivity;
import com.common.pager.FragmentTabAdapter;
import com.common.retrofit.entity.DataCenter;
import com.common.utils.DensityUtils;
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
 * 我的接单
 */
public class MyOrderActivity extends BaseMvpActivity {
    /**
     * Tab code taken from the intent, 1-based. setupIndicator opens page fragmentPosition - 1, so
     * the default of 1 opens the first tab.
     */
    private int fragmentPosition;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Tab titles keyed by 0-based pager index. Its size sets both the fragment count and the
     * navigator's getCount, which keeps the pager and the strip the same length.
     */
    SparseArray<String> titles = new SparseArray<>();

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        fragmentPosition = getIntent().getIntExtra("FRAGMENT_POSITION", 1);
        if (DataCenter.getInstance().getIsCarType()) {
            setNavigationBack("我的接单");
        } else {
            setNavigationBack("预约车辆");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_no_switch;
    }

    @Override
    protected void onViewCreated() {
        viewPager = findViewById(R.id.viewpager);
        magicIndicator = findViewById(R.id.tab_indicator);
    }

    @Override
    protected void doLogicFunc() {
        initData();
    }

    /**
     * 初始化View
     */
    private void initData() {
        // Only the first tab's label depends on the car-type flag; the other three labels are
        // fixed.
        if (DataCenter.getInstance().getIsCarType()) {
            titles.append(0, "已接单");
        } else {
            titles.append(0, "已预约");
        }
        titles.append(1, "已取消");
        titles.append(2, "已确认");
        titles.append(3, "已完成");
        setupViewPager();
        setupIndicator();
    }

    /**
     * 设置ViewPager
     */
    private void setupViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            // Passes i + 1 so each fragment gets the 1-based status code its list request sends:
            // page 0 gets 1 and page 3 gets 4.
            fragments.add(createFragment(i + 1));
        }
        // Reuses an existing adapter by giving it the new fragments and titles instead of building
        // a second adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        } else {
            pagerAdapter.updateData(getSupportFragmentManager(), fragments, titles);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 创建对应的Fragment
     *
     * @param fragmentPosition {1:已接单,2:已取消,3:已确认,4:已完成}
     */
    private OrderListFragment createFragment(int fragmentPosition) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putInt("FRAGMENT_POSITION", fragmentPosition);
        fragment.setArguments(fragmentBundle);
        return fragment;
    }

    /**
     * 设置指示器
     */
    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);
        CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(position));
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(context, R.color.normal_grey_text_color));
                // The normal and selected colours are the same, so only the line indicator marks
                // the active tab.
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(context, R.color.normal_grey_text_color));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the 0-based title index, which is also the pager page index.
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
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Turns the 1-based code into a page index, so code 3 opens page 2. The strip has no link
        // to the pager yet at this point, so onPageSelected is called on it directly before bind
        // connects the two.
        viewPager.setCurrentItem(fragmentPosition - 1);
        magicIndicator.onPageSelected(fragmentPosition - 1);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
