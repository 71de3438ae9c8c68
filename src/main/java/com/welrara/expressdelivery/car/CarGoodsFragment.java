/*
 * Shows the car-source screen: a header with the current city, a two-page ViewPager of
 * cross-province and nearby lists under a tab indicator, and a create button gated by the user's
 * type. doLogicFunc fills the city label, builds the titles, the pager and the indicator, and
 * wires the two header clicks. It also listens on RxBus so that a true LOCATION_SUCCESS tag
 * rereads the city from DataCenter. The location click goes through a permission request, and the
 * create click asks the presenter, whose answer comes back through showUserType. The dialog field
 * is written in showUserType and read by userTypeListener.
 */
package com.welrara.expressdelivery.car;

import android.content.Context;
import android.content.Intent;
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
 * 车源界面整体
 */
public class CarGoodsFragment extends BaseMvpFragment implements UserTypeContract.View {
    private ViewPager viewPager;
    private LinearLayout locationLayout;
    private TextView locationText;
    private MagicIndicator tabIndicator;
    private LinearLayout createLayout;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Tab titles keyed by page position. getCount and getTitleView read this same array, so its
     * size sets the tab count. SparseArray.append with a key already present replaces the value,
     * so keys 0 and 1 stay two entries.
     */
    SparseArray<String> titles = new SparseArray<>();
    /**
     * Holds the user-type dialog from showUserType so userTypeListener can dismiss it. It is
     * assigned only in showUserType's last branch.
     */
    private CommonDialog dialog;

    @Override
    protected BasePresenter createPresenterInstance() {
        // The presenter is built through buildPresenter, so a subclass swaps it by overriding that
        // method rather than this one.
        return buildPresenter();
    }

    /**
     * Returns the narrower UserTypePresenter because onViewClicked casts the presenter to that type.
     * An override must keep returning a UserTypePresenter.
     */
    protected UserTypePresenter buildPresenter() {
        return new UserTypePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods;
    }

    @Override
    protected void onViewCreated(View rootView) {
        viewPager = rootView.findViewById(R.id.viewpager);
        locationLayout = rootView.findViewById(R.id.ll_location);
        locationText = rootView.findViewById(R.id.tv_location);
        tabIndicator = rootView.findViewById(R.id.tab_indicator);
        createLayout = rootView.findViewById(R.id.ll_create);
    }

    @Override
    protected void doLogicFunc() {
        // The label and the LOCATION_SUCCESS handler both read getCityDirec, so a later location
        // update replaces this first value.
        locationText.setText(DataCenter.getInstance().getCityDirec());
        initTabs();
        attachClickListener(locationLayout);
        attachClickListener(createLayout);
        // Because of the &&, only a LOCATION_SUCCESS value is cast, and that value must be a
        // Boolean or the unboxing fails. The subscription is kept in rxManager.
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue taggedValue) {
                if (ObjectUtils.isKeyMatch(taggedValue, "LOCATION_SUCCESS") && (boolean) taggedValue.getValue()) {
                    locationText.setText(DataCenter.getInstance().getCityDirec());
                }
            }
        }));
    }

    /**
     * Titles are filled before setupPager and setupIndicator because both hand this same titles
     * array to their adapters.
     */
    private void initTabs() {
        titles.append(0, "跨省");
        titles.append(1, "附近");
        setupPager();
        setupIndicator();
    }

    private void setupPager() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CarSearchFragment());
        fragments.add(new NearbyCarsFragment());
        // A second run keeps the existing adapter and feeds it the new fragment list through
        // updateData instead of building another one.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, titles);
        } else {
            pagerAdapter.updateData(getChildFragmentManager(), fragments, titles);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Normal and selected colours come from the same resource, so the selected tab is
                // marked by the indicator line rather than by a colour change of the title.
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(ResourceUtils.getColor(context, R.color.selector_white_color));
                titleView.setSelectedColor(ResourceUtils.getColor(context, R.color.selector_white_color));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is the captured position of this title, so tapping title 1 moves
                        // the pager to the nearby page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator pagerIndicator = new LinePagerIndicator(context);
                pagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                pagerIndicator.setLineHeight(DensityUtils.dp2px(context, 2));
                pagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                pagerIndicator.setColors(ResourceUtils.getColor(context, R.color.c_FE6F4E));
                return pagerIndicator;
            }
        };
        commonNavigator.setAdapter(adapter);
        tabIndicator.setNavigator(commonNavigator);
        // Binding links the indicator to the pager and comes after the navigator is attached on
        // the line above.
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    @Override
    protected void onViewClicked(View view) {
        // Views are told apart by id, so both header views need distinct ids. The create branch
        // casts the presenter to UserTypePresenter, which buildPresenter supplies.
        if (view.getId() == locationLayout.getId()) {
            requestLocation();
        } else if (view.getId() == createLayout.getId()) {
            ((UserTypePresenter) presenter).loadUserType();
        }
    }

    private void requestLocation() {
        // Request code 1 tags this request, and the callback given here is the one that decides
        // between opening the search and showing the denial dialog.
        PermissionUtils.requestPermission(this, 1, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent toSearch = new Intent(context, LocationSearchActivity.class);
                // TYPE 2 is the same value CarSearchFragment puts on its search intent.
                toSearch.putExtra("TYPE", 2);
                startActivity(toSearch);
            }

            @Override
            public void onDenied() {
                newCommonDialog("请开启定位权限", false).setDialogType(CommonDialog.TYPE.CLOSE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // The result goes to PermissionUtils, which was handed the requestLocation callback,
        // before the superclass handler runs.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showUserType(UserTypeBean userTypeBean) {
        // Only user type 2 may create. With a true status on DataCenter's info bean it opens
        // CreateCarsActivity, and with a false one it prompts for verification. Any other type
        // gets the user-type dialog.
        if (userTypeBean.getUser_type() == 2) {
            if (DataCenter.getInstance().getInfoBean().getStatus()) {
                gotoActivity(CreateCarsActivity.class);
            } else {
                // This local dialog shadows the field, so the submit listener below dismisses it
                // and the field keeps whatever it held.
                final CommonDialog dialog = newCommonDialog("您未实名认证，请立即认证", true);
                dialog.setSubmitText("去认证");
                dialog.setSubmit(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        dialog.dismiss();
                        // GO_TO_VERIFY is posted with true before MyVerifyActivity starts.
                        RxBus.getInstance().post(new TaggedValue("GO_TO_VERIFY", true));
                        gotoActivity(MyVerifyActivity.class);
                    }
                });
            }
        } else {
            // The returned dialog is stored in the field because userTypeListener dismisses it
            // through that field.
            dialog = showUserTypeDialog("车主" + getString(R.string.string_usertype_tips), userTypeListener);
        }
    }

    /**
     * Dismisses the dialog stored in the user-type branch and opens UserTypeChooseActivity. It
     * depends on showUserType having set the field first.
     */
    private DebouncedClickListener userTypeListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View view) {
            dialog.dismiss();
            gotoActivity(UserTypeChooseActivity.class);
        }
    };
}
