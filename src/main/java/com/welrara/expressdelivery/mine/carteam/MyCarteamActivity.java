/*
 * Hosts the team screen: a ViewPager with a driver tab and a car tab, a tab indicator bound to the
 * pager, a back control, and a create control that opens AddMemberDialog. doLogicFunc fills titles
 * first, then initPages builds the adapter and initIndicator builds the navigator from the same
 * titles, so the tab count and labels follow that SparseArray. Fragment order and title keys must
 * agree: position 0 is drivers and 1 is cars.
 */
package com.welrara.expressdelivery.mine.carteam;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.common.utils.ResourceUtils;
import com.common.mvp.BasePresenter;
import com.common.mvp.BaseMvpActivity;
import com.common.pager.FragmentTabAdapter;
import com.common.utils.DensityUtils;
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

public class MyCarteamActivity extends BaseMvpActivity {
    private ViewPager viewPager;
    private LinearLayout backLayout;
    private MagicIndicator tabIndicator;
    private LinearLayout createLayout;
    private FragmentTabAdapter pagerAdapter;

    /**
     * Tab labels keyed by page position; getCount uses its size and getTitleView reads it by
     * index, so the keys must run 0, 1, … without gaps.
     */
    SparseArray<String> titles = new SparseArray<>();

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_team;
    }

    @Override
    protected void onViewCreated() {
        viewPager = findViewById(R.id.viewpager);
        backLayout = findViewById(R.id.ll_back);
        tabIndicator = findViewById(R.id.tab_indicator);
        createLayout = findViewById(R.id.ll_create);
    }

    @Override
    protected void doLogicFunc() {
        initTitles();
        attachClickListener(backLayout);
        attachClickListener(createLayout);
    }

    private void initTitles() {
        titles.append(0, "司机");
        titles.append(1, "车辆");
        initPages();
        initIndicator();
    }

    /**
     * Creates new fragment instances on every call; the first call builds the adapter and later
     * calls pass the new list to updateData. Either way the adapter is then set on the pager.
     */
    private void initPages() {
        List<Fragment> list = new ArrayList<>();
        list.add(new TeamDriverListFragment());
        list.add(new TeamCarListFragment());
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), list, titles);
        } else {
            pagerAdapter.updateData(getSupportFragmentManager(), list, titles);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * The navigator takes its tab count and labels from titles; ViewPagerHelper.bind at the end
     * links pager scrolling to the indicator.
     */
    private void initIndicator() {
        final CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Normal and selected colors come from the same resource, so the text color does
                // not change with selection; the captured index makes a tap switch the pager to
                // that tab.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(context, R.color.selector_white_color));
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(context, R.color.selector_white_color));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Line under the active tab, 2 dp converted to pixels by DensityUtils, sized with
                // MODE_WRAP_CONTENT and colored from c_FE6F4E.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setLineHeight(DensityUtils.dp2px(context, 2));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(ResourceUtils.getColor(context, R.color.c_FE6F4E));
                return indicator;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    @Override
    protected void onViewClicked(View view) {
        if (view.getId() == backLayout.getId()) {
            onBackPressed();
        } else if (view.getId() == createLayout.getId()) {
            // A new dialog is created on each tap and shown under the tag "EditDialogFragment".
            AddMemberDialog dialog = new AddMemberDialog();
            dialog.show(getSupportFragmentManager(), "EditDialogFragment");

        }
    }
}
