/*
 * Hosts the goods screen: a three-tab pager with a custom title indicator, a city label that opens
 * a location search, and a create button. doLogicFunc fills the city from DataCenter and builds
 * the tabs. It also wires both clicks and subscribes to two RxBus keys: one refreshes the city
 * text, the other switches to the second tab. The pager adapter and the navigator both read
 * tabTitles, so its indices must match the page order. The create click asks UserTypePresenter for
 * the user type, and showUserType then opens CreateGoodsActivity, asks for verification, or offers
 * to change user type.
 */
package com.welrara.expressdelivery.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.pager.FragmentTabAdapter;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpFragment;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.UserTypeBean;
import com.common.utils.DensityUtils;
import com.common.utils.ObjectUtils;
import com.common.utils.PermissionUtils;
import com.common.utils.ResourceUtils;
import com.common.widget.dialog.CommonDialog;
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
import com.welrara.expressdelivery.common.LocationSearchActivity;
import com.welrara.expressdelivery.common.UserTypeChooseActivity;
import com.welrara.expressdelivery.mine.verify.MyVerifyActivity;
import com.welrara.expressdelivery.mvp.contract.UserTypeContract;
import com.welrara.expressdelivery.account.UserTypePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 货源列表
 */
public class GoodsFragment extends BaseMvpFragment implements UserTypeContract.View {
    private ViewPager viewPager;
    private LinearLayout locationLayout;
    private TextView locationText;
    private MagicIndicator tabIndicator;
    private LinearLayout createLayout;
    private FragmentTabAdapter pagerAdapter;

    private CommonDialog dialog;

    /**
     * Maps each tab index to its title. FragmentTabAdapter reads it, and so do the navigator's
     * getCount and getTitleView.
     */
    SparseArray<String> tabTitles = new SparseArray<>();

    @Override
    protected BasePresenter createPresenterInstance() {
        return newPresenter();
    }

    protected UserTypePresenter newPresenter() {
        return new UserTypePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods;
    }

    @Override
    protected void onViewCreated(View view) {
        viewPager = view.findViewById(R.id.viewpager);

        locationLayout = view.findViewById(R.id.ll_location);
        locationText = view.findViewById(R.id.tv_location);

        tabIndicator = view.findViewById(R.id.tab_indicator);

        createLayout = view.findViewById(R.id.ll_create);
    }

    @Override
    protected void doLogicFunc() {
        locationText.setText(DataCenter.getInstance().getCityDirec());

        initTabTitles();

        attachClickListener(locationLayout);
        attachClickListener(createLayout);

        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue taggedValue) {
                if (ObjectUtils.isKeyMatch(taggedValue, "LOCATION_SUCCESS")) {
                    if ((boolean) taggedValue.getValue()) {
                        // The city is read again from DataCenter because the event carries only a
                        // success flag.
                        locationText.setText(DataCenter.getInstance().getCityDirec());
                    }
                }
            }
        }));

        /* 跳转到地区货源列表 */
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue taggedValue) {
                if (ObjectUtils.isKeyMatch(taggedValue, "FIND_GOODS_FAST")) {
                    // Only the value 222 switches tabs. Both the pager and the indicator are moved
                    // to index 1, which is the "地区" tab in tabTitles.
                    if ((int) taggedValue.getValue() == 222) {
                        viewPager.setCurrentItem(1);
                        tabIndicator.onPageSelected(1);
                    }
                }
            }
        }));
    }

    private void initTabTitles() {
        // Keys 0 to 2 follow the page order in setupPages. Appending an existing key again
        // replaces its title, so the array stays at three entries.
        tabTitles.append(0, "跨省");
        tabTitles.append(1, "地区");
        tabTitles.append(2, "附近");

        // Both setupPages and setupNavigator read tabTitles, so the titles are filled in first.
        setupPages();

        setupNavigator();
    }

    private void setupPages() {
        List<Fragment> fragmentList = new ArrayList<>();
        // The first tab is a GoodsSearchFragment. The other two are GoodsListFragment instances
        // that learn their tab from the "TYPE" argument, 1 or 2.
        fragmentList.add(new GoodsSearchFragment());
        fragmentList.add(createChildFragment(1));
        fragmentList.add(createChildFragment(2));

        // On a repeat call, the existing adapter is given the new pages instead of being rebuilt.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragmentList, tabTitles);
        } else {
            pagerAdapter.updateData(getChildFragmentManager(), fragmentList, tabTitles);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    private GoodsListFragment createChildFragment(int type) {
        GoodsListFragment fragment = new GoodsListFragment();
        Bundle bundle = new Bundle();
        // The tab index passed in becomes the "TYPE" argument, so createChildFragment(2) returns a
        // fragment with TYPE 2.
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupNavigator() {
        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(tabTitles.get(index));
                titleView.setNormalColor(ResourceUtils.getColor(context, R.color.selector_white_color));
                titleView.setSelectedColor(ResourceUtils.getColor(context, R.color.selector_white_color));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Tapping a title moves the pager to that title's index.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                // The line is 2dp, converted to pixels for the device's density.
                indicator.setLineHeight(DensityUtils.dp2px(context, 2));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(ResourceUtils.getColor(context, R.color.c_FE6F4E));
                return indicator;
            }
        });
        tabIndicator.setNavigator(navigator);

        ViewPagerHelper.bind(tabIndicator, viewPager);
    }


    @Override
    protected void onViewClicked(View v) {
        // Clicks are told apart by view id; a click on any other view does nothing.
        if (v.getId() == locationLayout.getId()) {
            requestLocationPermission();
        } else if (v.getId() == createLayout.getId()) {
            ((UserTypePresenter) presenter).loadUserType();
        }
    }

    private void requestLocationPermission() {
        // Request code 1 goes to PermissionUtils, which gets the system result through
        // onRequestPermissionsResult below.
        PermissionUtils.requestPermission(this, 1, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                // The search screen opens with TYPE 1 only after the permission is granted.
                Intent intent = new Intent(context, LocationSearchActivity.class);
                intent.putExtra("TYPE", 1);
                startActivity(intent);
            }

            @Override
            public void onDenied() {
                // On denial, only a close-type dialog asking for location access is shown, and
                // nothing opens.
                newCommonDialog("请开启定位权限", false).setDialogType(CommonDialog.TYPE.CLOSE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded to PermissionUtils so that the callback from
        // requestLocationPermission can run. They are then passed to the base fragment.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showUserType(UserTypeBean bean) {
        //货主
        if (bean.getUser_type() == 1) {
            // Type 1 users must also be verified before creating goods. Unverified users get a
            // dialog whose button posts "GO_TO_VERIFY" and opens MyVerifyActivity.
            if (DataCenter.getInstance().getInfoBean().getStatus()) {
                gotoActivity(CreateGoodsActivity.class);
            } else {
                final CommonDialog dialog = newCommonDialog("您未实名认证，请立即认证", true);
                dialog.setSubmitText("去认证");
                dialog.setSubmit(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        dialog.dismiss();

                        //去认证
                        RxBus.getInstance().post(new TaggedValue("GO_TO_VERIFY", true));

                        gotoActivity(MyVerifyActivity.class);
                    }
                });
            }
        } else {
            // This goes into the field dialog, not the local one above, because
            // userTypeChooseListener dismisses the field.
            dialog = showUserTypeDialog("货主" + getString(R.string.string_usertype_tips), userTypeChooseListener);
        }
    }

    //选择用户身份监听
    private DebouncedClickListener userTypeChooseListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View v) {
            // Dismisses the dialog stored by the last branch of showUserType.
            dialog.dismiss();

            gotoActivity(UserTypeChooseActivity.class);
        }
    };
}
