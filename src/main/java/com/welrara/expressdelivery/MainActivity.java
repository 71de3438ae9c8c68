/*
 * Hosts the app's five-slot bottom tab screen and the work that runs once it is shown. doLogicFunc
 * seeds the message-setting defaults, builds the tabs, asks for location permission, fetches the
 * unread message count, registers a push-message broadcast receiver, binds the JPush alias to the
 * user id and subscribes to RxBus events that switch tabs or refresh the count. Location results
 * are saved to DataCenter and uploaded through MemberMethods, and the count from the server drives
 * the badge on tab 3. Network subscribers and RxBus subscriptions are collected in rxManager; the
 * receiver is registered here and unregistered in onDestroy.
 */
package com.welrara.expressdelivery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.location.LocationCallback;
import com.common.location.LocationHelper;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.MessageCountBean;
import com.common.retrofit.methods.MemberMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.AppManager;
import com.common.utils.LogUtils;
import com.common.utils.ObjectUtils;
import com.common.utils.PermissionUtils;
import com.common.utils.PreferenceUtils;
import com.common.utils.StringUtils;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.fragment.FragmentManager;
import com.common.widget.tablayout.BottomTabLayout;
import com.common.widget.tablayout.CustomTabEntity;
import com.common.widget.tablayout.OnTabSelectListener;
import com.common.widget.tablayout.TabEntity;
import com.welrara.expressdelivery.car.CarGoodsFragment;
import com.welrara.expressdelivery.dialog.CenterDialog;
import com.welrara.expressdelivery.goods.GoodsFragment;
import com.welrara.expressdelivery.message.MessageTypeListFragment;
import com.welrara.expressdelivery.mine.MineFragment;

import java.util.ArrayList;
import java.util.Set;

import rx.functions.Action1;

/**
 * Tab titles, both icon arrays and the fragment list are index-aligned: 0 goods, 1 car goods, 2 a
 * hidden slot, 3 messages, 4 mine.
 */
public class MainActivity extends BaseMvpActivity {
    public static boolean enabled = true;
    private BottomTabLayout tabLayout;
    private LinearLayout searchLayout;

    /**
     * Filled in doLogicFunc. Its length drives the loop in initTabs, so both icon arrays need at
     * least as many entries or initTabs throws ArrayIndexOutOfBoundsException.
     */
    private String[] tabTitles;
    private ArrayList<Fragment> fragments;
    private MessageReceiver mMessageReceiver;

    private String province;
    private String city;
    private String district;
    private String address;
    private CommonDialog locationDialog;

    /**
     * Entry i pairs with tabTitles[i]; slot 2 reuses the car icon, but initTabs makes that tab
     * view invisible.
     */
    private int[] tabIconsNormal = {
            R.mipmap.icon_tab_boss_normal,
            R.mipmap.icon_tab_car_normal,
            R.mipmap.icon_tab_car_normal,
            R.mipmap.icon_tab_message_normal,
            R.mipmap.icon_tab_mine_normal};
    private int[] tabIconsSelected = {
            R.mipmap.icon_tab_boss_selected,
            R.mipmap.icon_tab_car_selected,
            R.mipmap.icon_tab_car_selected,
            R.mipmap.icon_tab_message_selected,
            R.mipmap.icon_tab_mine_selected};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows it.
     */
    private long lastBackPressTime = 0;


    @Override
    protected BasePresenter createPresenterInstance() {
        // No presenter is created; network calls go straight through MemberMethods.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * The empty body means this hook does nothing for this screen instead of running the base
     * implementation.
     */
    @Override
    protected void setStatusBar() {
    }


    @Override
    protected void onViewCreated() {
        tabLayout = findViewById(R.id.tab_layout);
        searchLayout = findViewById(R.id.search);
    }

    @Override
    protected void doLogicFunc() {
        // Slot 2 has an empty title because its tab view is hidden in initTabs.
        tabTitles = new String[]{"货源", "车源", "", "消息", "我的"};

        // The three message settings start on; a choice made in MsgSettingActivity persists.
        if (!PreferenceManager.getDefaultSharedPreferences(context).contains("SET_GET_MSG")) {
            PreferenceUtils.putBoolean(context, "SET_GET_MSG", true);
            PreferenceUtils.putBoolean(context, "SET_SOUND", true);
            PreferenceUtils.putBoolean(context, "SET_ZENDONG", true);
        }

        // initTabs must run before loadMessageCount and registerMessageReceiver, because their
        // callbacks set badges on tab 3 of tabLayout.
        initTabs();
        requestLocationPermission();
        loadMessageCount();

        registerMessageReceiver();  // used for receive msg
        setJPushAlias();
        attachClickListener(searchLayout);

        // Value 222 jumps to the goods tab and posts a sticky AREA_GOODS_CLEAR, 333 jumps to the
        // car goods tab, and any other value is ignored. The value for this key must be an
        // Integer, since it is cast to int.
        rxManager.add(RxBus.getInstance()
                .observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue taggedValue) {
                        handleEvent(taggedValue);
                    }

                    public void handleEvent(TaggedValue message) {
                        if (ObjectUtils.isKeyMatch(message, "FIND_GOODS_FAST")) {
                            if ((int) message.getValue() == 222) {
                                tabLayout.setCurrentTab(0);
                                RxBus.getInstance().postSticky(new TaggedValue("AREA_GOODS_CLEAR", true));
                            } else if ((int) message.getValue() == 333) {
                                tabLayout.setCurrentTab(1);
                            }
                        }
                    }
                }));

        // Either key with value true triggers a fresh count request; false does nothing.
        rxManager.add(RxBus.getInstance()
                .observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue taggedValue) {
                        handleEvent(taggedValue);
                    }

                    public void handleEvent(TaggedValue message) {
                        if (ObjectUtils.isKeyMatch(message, "REGET_MSG_COUNT") ||
                                ObjectUtils.isKeyMatch(message, "IS_CAR_TYPE")) {
                            if ((boolean) message.getValue()) {
                                loadMessageCount();
                            }
                        }
                    }
                }));

        // A true GO_TO_VERIFY selects tab 4, the mine tab.
        rxManager.add(RxBus.getInstance()
                .observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue taggedValue) {
                        handleEvent(taggedValue);
                    }

                    public void handleEvent(TaggedValue message) {
                        if (ObjectUtils.isKeyMatch(message, "GO_TO_VERIFY")) {
                            if ((boolean) message.getValue()) {
                                tabLayout.setCurrentTab(4);
                            }
                        }
                    }
                }));
    }

    private void setJPushAlias() {
        // Concatenating with "" turns the user id into the alias string, tying pushes to this
        // user. Code 0 in the callback means success; other codes are ignored.
        JPushInterface.setAlias(context, "" + DataCenter.getInstance().getUserId(), new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                if (code == 0) {
                    System.out.println("jpush alias@@@@@别名设置成功");
                }
            }
        });
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver is registered dynamically with SYSTEM_HIGH_PRIORITY and is paired with
        // unregisterReceiver in onDestroy.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                // Puts a dot on the messages tab, posts a sticky JPUSH_MSG_COUNT event, then
                // refreshes the numeric count from the server.
                tabLayout.showDot(3);
                RxBus.getInstance().postSticky(new TaggedValue("JPUSH_MSG_COUNT", true));
                loadMessageCount();
            }
        }
    }

    private void requestLocation() {
        LocationHelper.getInstance(context)
                .requestLocation(new LocationCallback() {
                    @Override
                    public void onSuccess(AMapLocation locationBean) {
                        // An empty result counts as a failure: a toast is shown, and nothing is
                        // saved or uploaded.
                        if (ObjectUtils.isEmpty(locationBean)) {
                            showToastMsg("定位失败");
                        } else {
                            RxBus.getInstance()
                                    .post(new TaggedValue("LOCATION_SUCCESS", true));
                            DataCenter.getInstance().savePosition(context, locationBean);

                            // uploadAddress reads these four fields, so they must be set before it
                            // is called.
                            province = locationBean.getProvince();
                            city = locationBean.getCity();
                            district = locationBean.getDistrict();
                            address = locationBean.getAddress();

                            uploadAddress();
                        }
                    }

                    @Override
                    public void onFailure(AMapLocation locationBean) {
                        // Fixed fallback coordinates keep a position in DataCenter after a
                        // failure. No address is uploaded in this case.
                        DataCenter.getInstance().setLatitude(30.300436);
                        DataCenter.getInstance().setLongitude(120.314401);
                        showToastMsg("定位失败");
                    }
                });
    }

    private void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], tabIconsSelected[i], tabIconsNormal[i]));
        }

        // Slot 2 gets a second MineFragment, so the list has five entries, one per tab entry.
        fragments = new ArrayList<>();
        fragments.add(new GoodsFragment());
        fragments.add(new CarGoodsFragment());
        fragments.add(new MineFragment());
        fragments.add(new MessageTypeListFragment());
        fragments.add(new MineFragment());

        tabLayout.setTabData(tabEntities, this, R.id.fragment, fragments);
        // Restores the tab saved by onSaveInstanceState; savedInstanceState is inherited from the
        // base activity.
        tabLayout.onRestoreInstanceState(savedInstanceState);

        // Both checks guard the lookup. When they pass, the middle tab is hidden but still takes
        // its space, because INVISIBLE keeps its layout, unlike GONE.
        if (ObjectUtils.isNotEmpty(tabLayout.getTabsContainer()) &&
                ObjectUtils.isNotEmpty(tabLayout.getTabsContainer().getChildAt(2))) {
            tabLayout.getTabsContainer().getChildAt(2).setVisibility(View.INVISIBLE);
        }

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Every tab change, to any position, posts a sticky AREA_GOODS_CLEAR.
                RxBus.getInstance().postSticky(new TaggedValue("AREA_GOODS_CLEAR", true));
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        tabLayout.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewClicked(View v) {
        // Clicks reach here through attachClickListener(searchLayout) in doLogicFunc.
        if (v.getId() == searchLayout.getId()) {
            CenterDialog fragment = new CenterDialog();
            fragment.show(getSupportFragmentManager(), "CenterDialogFragment");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat events from a held key. Example: a first press
        // at time T shows the toast and stores T. A second press at T+1500 ms gives 1500, which is
        // not above 2000, so it clears the QQ and WeChat login flags and the push alias, then
        // exits. A press at T+2500 shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000L) {
                showToastMsg("再按一次退出" + getString(R.string.app_name));
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }

            PreferenceUtils.putBoolean(context, "SET_QQ_LOGIN", false);
            PreferenceUtils.putBoolean(context, "SET_WECHAT_LOGIN", false);
            clearJPushAlias();
            AppManager.getInstance().exitApp();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestLocationPermission() {
        // Request code 1 is the code PermissionUtils sees again in onRequestPermissionsResult.
        PermissionUtils.requestPermission(this, 1, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                requestLocation();
            }

            @Override
            public void onDenied() {
                // On denial no location is requested, so the DataCenter position and the uploaded
                // address stay as they were.
                locationDialog = newCommonDialog("请开启定位权限", false);
                locationDialog.setDialogType(CommonDialog.TYPE.CLOSE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result goes to PermissionUtils first, then to the base class.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Login data is deleted whenever this activity is destroyed, not only on the back-key
        // exit.
        DataCenter.getInstance().deleteLoginDataInfo(context);
        unregisterReceiver(mMessageReceiver);
        FragmentManager.onDestroy();
        super.onDestroy();
    }

    private void clearJPushAlias() {
        // Overwrites the user-id alias set by setJPushAlias before the app exits; the callback
        // ignores the result.
        JPushInterface.setAlias(context, "", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
            }
        });
    }


    private void loadMessageCount() {
        CommonSubscriber<MessageCountBean> subscriber = new CommonSubscriber<>(new SubscriberListener<MessageCountBean>() {
            @Override
            public void onNext(MessageCountBean messageCountBean) {
                // The count is a string parsed with Integer.valueOf: "5" shows 5 on tab 3, "0"
                // hides the badge, and an empty count leaves the badge unchanged. Errors are
                // dropped and change nothing.
                if (ObjectUtils.isNotEmpty(messageCountBean.getCount())) {
                    if (Integer.valueOf(messageCountBean.getCount()) > 0) {
                        tabLayout.showMsg(3, Integer.valueOf(messageCountBean.getCount()));
                    } else {
                        tabLayout.hideMsg(3);
                    }
                }
            }

            @Override
            public void onError(String error, int code) {
            }
        });

        // Adding the subscriber to rxManager places this request in the activity's subscription
        // set before the call starts.
        rxManager.add(subscriber);
        MemberMethods.getInstance().getMessageCount(subscriber);
    }


    private void uploadAddress() {
        CommonSubscriber<String> subscriber = new CommonSubscriber<>(new SubscriberListener<String>() {
            @Override
            public void onNext(String array) {
                LogUtils.logInfo("地理位置上传成功");
            }

            @Override
            public void onError(String error, int code) {
            }
        });

        rxManager.add(subscriber);
        // Sends the fields filled in by the latest successful location callback.
        MemberMethods.getInstance().saveMyAddress(subscriber, province, city, district, address);
    }
}
