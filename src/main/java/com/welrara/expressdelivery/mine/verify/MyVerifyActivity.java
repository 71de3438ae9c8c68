/*
 * Hosts a two-tab page that pairs a ViewPager of VerifyFragment pages with a MagicIndicator tab
 * strip. onViewCreated looks up both views, then doLogicFunc fills the titles, builds one page per
 * title and finally builds the navigator. The titles SparseArray is shared by the page adapter and
 * the navigator adapter, so the tab count, labels and pages stay in step. Each page receives its
 * type in its arguments as position + 1.
 */
package com.welrara.expressdelivery.mine.verify;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.pager.FragmentTabAdapter;
import com.common.utils.DensityUtils;
import com.common.utils.ResourceUtils;
import com.common.widget.indicator.ColorTransitionPagerTitleView;
import com.common.widget.indicator.CommonNavigator;
import com.common.widget.indicator.CommonNavigatorAdapter;
import com.common.widget.indicator.IPagerIndicator;
import com.common.widget.indicator.IPagerTitleView;
import com.common.widget.indicator.LinePagerIndicator;
import com.common.widget.indicator.MagicIndicator;
import com.common.widget.indicator.ViewPagerHelper;
import com.welrara.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明: 我的可以进行认证申请的页面
 */

public class MyVerifyActivity extends BaseMvpActivity {

    private ViewPager viewPager;
    private MagicIndicator tabIndicator;
    private FragmentTabAdapter pagerAdapter;

    /**
     * Key is the tab position and value its label; the keys run 0 to size-1, so position lookups
     * in the navigator match them.
     */
    SparseArray<String> titles = new SparseArray<>();

    @Override
    protected BasePresenter createPresenterInstance() {
        // The page makes no requests of its own; each VerifyFragment creates its own presenter.
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("认证");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_switch;
    }

    @Override
    protected void onViewCreated() {
        viewPager = findViewById(R.id.viewpager);
        tabIndicator = findViewById(R.id.tab_indicator);
    }

    @Override
    protected void doLogicFunc() {
        setupTitles();
    }

    private void setupTitles() {
        // Titles must be filled before setupPages and setupNavigator run, since both take their
        // counts from titles.size().
        titles.append(0, "实名认证");
        titles.append(1, "资质认证");
        setupPages();
        setupNavigator();
    }

    private void setupPages() {
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            // Type is position + 1: position 0 gives type 1 and position 1 gives type 2, the two
            // values VerifyFragment branches on.
            fragmentList.add(createPageFragment(i + 1));
        }
        // An existing adapter is given the new data instead of being replaced, so rebuilding the
        // pages does not create a second adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragmentList, titles);
        } else {
            pagerAdapter.updateData(getSupportFragmentManager(), fragmentList, titles);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    private VerifyFragment createPageFragment(int type) {
        VerifyFragment verifyFragment = new VerifyFragment();
        Bundle bundle = new Bundle();
        // VerifyFragment reads this "TYPE" key in getLayoutId and falls back to 1 when the key is
        // missing.
        bundle.putInt("TYPE", type);
        verifyFragment.setArguments(bundle);
        return verifyFragment;
    }

    private void setupNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        //是否适应所有模式
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // titles.get(position) finds the label because the keys are exactly the positions
                // 0 and 1.
                colorTransitionPagerTitleView.setText(titles.get(position));
                colorTransitionPagerTitleView.setNormalColor(ResourceUtils.getColor(context, R.color.normal_grey_text_color));
                // Normal and selected colours are the same, so the selected tab is marked only by
                // the indicator line.
                colorTransitionPagerTitleView.setSelectedColor(ResourceUtils.getColor(context, R.color.normal_grey_text_color));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to the page at the same position.
                        viewPager.setCurrentItem(position);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                // A 2 dp line height converted to pixels for the current screen density.
                indicator.setLineHeight(DensityUtils.dp2px(context, 2.0F));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(ResourceUtils.getColor(context, R.color.c_FE6F4E));
                return indicator;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        // Bound last, once the navigator is set and the pager already has its adapter.
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

}
