/*
 * Shows a three-page swipe guide: two full-screen images, then a page with a start button that
 * opens the login screen and closes the guide. A ViewPager shows the pages through
 * GuidePagerAdapter. A three-circle indicator bound to the pager follows the current page, jumps
 * to a page when its circle is tapped, and is hidden on the last page.
 */
package com.welrara.expressdelivery.common;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.utils.StatusBarUtils;
import com.common.widget.indicator.CircleNavigatorIndicator;
import com.common.widget.indicator.MagicIndicator;
import com.common.widget.indicator.ViewPagerHelper;
import com.welrara.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseMvpActivity {
    private ViewPager viewPager;
    private MagicIndicator indicator;
    /**
     * Filled once in onViewCreated. Index 2 must be the inflated start page, because the adapter
     * and the page listener both treat position 2 specially.
     */
    private List<View> pages = new ArrayList<>();//引导界面视图

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtils.setStatusBar((Activity) context, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onViewCreated() {
        viewPager = findViewById(R.id.vp_guide);
        indicator = findViewById(R.id.guide_indicator);

        ImageView page_one = new ImageView(this);
        page_one.setImageResource(R.mipmap.bootpage_1);
        ImageView page_two = new ImageView(this);
        page_two.setImageResource(R.mipmap.bootpage_2);
        View loginView = LayoutInflater.from(this).inflate(R.layout.item_guide, null);
        // Calling finish() after opening NewLoginActivity means going back from the login screen
        // does not return to the guide.
        loginView.findViewById(R.id.btn_startUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(NewLoginActivity.class);
                finish();
            }
        });

        pages.add(page_one);
        pages.add(page_two);
        pages.add(loginView);
        //设置ViewPager的适配器
        viewPager.setAdapter(new GuidePagerAdapter(pages, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }));

        initIndicator();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 2 is the start page. INVISIBLE hides the indicator but keeps its space
                // in the layout.
                if (position == 2) {
                    if (indicator != null) {
                        indicator.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (indicator != null) {
                        indicator.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void doLogicFunc() {


    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        // Looks up the same view as the indicator field by its id. setCircleCount(3) matches the
        // three pages added before this call.
        MagicIndicator indicator = findViewById(R.id.guide_indicator);
        CircleNavigatorIndicator circleNavigator = new CircleNavigatorIndicator(this);
        circleNavigator.setCircleCount(3);
        circleNavigator.setCircleColor(Color.WHITE);
        circleNavigator.setCircleClickListener(new CircleNavigatorIndicator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        indicator.setNavigator(circleNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses the caller's list of ready-made views instead of creating a view per position.
     * instantiateItem returns the view itself as the page key, which isViewFromObject compares by
     * identity.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        private List<View> pages;//引导界面视图
        private View.OnClickListener clickListener;//引导界面视图点击监听器

        public GuidePagerAdapter(List<View> pages, View.OnClickListener clickListener) {
            this.pages = pages;
            this.clickListener = clickListener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Looks the view up again in the list, so the list must not change while the pager
            // shows it.
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can have only one parent and addView throws if it already has one, so each
            // page is detached from any earlier parent before it is added to the container.
            if (position == 2) {
                View viewLogin = pages.get(position);
                ViewParent vpParent = viewLogin.getParent();
                if (vpParent != null) {
                    ViewGroup parent = (ViewGroup) vpParent;
                    parent.removeView(viewLogin);
                }
                container.addView(viewLogin, 0);
                viewLogin.setOnClickListener(this.clickListener);
                viewLogin.setTag(position);
            } else {
                // Pages other than the last are cast to ImageView and stretched to fill the page
                // with FIT_XY.
                ImageView imageView = (ImageView) pages.get(position);
                //已有父布局时先移除
                ViewParent vpParent = imageView.getParent();
                if (vpParent != null) {
                    ViewGroup parent = (ViewGroup) vpParent;
                    parent.removeView(imageView);
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                container.addView(imageView, 0);
                imageView.setOnClickListener(this.clickListener);
                imageView.setTag(position);
            }

            return pages.get(position);
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
