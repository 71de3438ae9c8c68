/*
 * Shows the account page: a header with avatar, nickname, role icon and check marks, four
 * order-count badges, and three item menus whose content depends on the car-type flag in
 * DataCenter. doLogicFunc builds the menus, asks UserInfoPresenter for user info and order counts,
 * and wires the clicks and RxBus subscriptions. The presenter answers through showUser and
 * showOrderCount. Later TaggedValue events on RxBus reload the user or the counts, or flip the
 * role views in place. Taps on the order entries open MyOrderActivity at a tab index, while menu
 * taps open an activity chosen by row position.
 */
package com.welrara.expressdelivery.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpFragment;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.OrderCountBean;
import com.common.retrofit.entity.result.UserBean;
import com.common.utils.ObjectUtils;
import com.common.widget.imageview.image.ImageLoaderUtils;
import com.common.widget.itemview.BaseItemLayout;
import com.common.widget.itemview.config.ConfigAttrs;
import com.common.widget.itemview.config.Mode;
import com.common.widget.itemview.item.TextItem;
import com.common.widget.navigation.WidgetButton;
import com.common.widget.textview.TextViewDrawable;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.UserTypeChooseActivity;
import com.welrara.expressdelivery.mine.carteam.MyCarteamActivity;
import com.welrara.expressdelivery.mine.order.MyOrderActivity;
import com.welrara.expressdelivery.mine.reserve.MyReserveActivity;
import com.welrara.expressdelivery.mine.setting.MySettingActivity;
import com.welrara.expressdelivery.mine.verify.MyVerifyActivity;
import com.welrara.expressdelivery.mvp.contract.HomeContract;
import com.welrara.expressdelivery.account.UserInfoPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 功能：我
 */

public class MineFragment extends BaseMvpFragment<UserInfoPresenter> implements HomeContract.View {

    private final int FIRST_TAB = 0, SECOND_TAB = 1, THIRD_TAB = 2;
    /**
     * Row indices as BaseItemLayout passes them to onItemClick; the menu switches compare the
     * clicked position against FIRST_ITEM, SECOND_ITEM and the *_OPTION values.
     */
    private final int FIRST_ITEM = 0, SECOND_ITEM = 1;
    private final int FIRST_OPTION = 0, SECOND_OPTION = 1, THIRD_OPTION = 2;
    /**
     * Built in code by setNavigation rather than found in the layout, so it is null until
     * setNavigation has run; doLogicFunc and onViewClicked both read it.
     */
    private WidgetButton settingButton;
    private TextView nameText;
    /**
     * Its text and reserveText's text change with the role, in updateRoleViews and updateUserInfo.
     */
    private TextViewDrawable allGoodsText;
    private TextViewDrawable reserveText;
    private RelativeLayout reserveLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout confirmLayout;
    private RelativeLayout completeLayout;
    private ImageView userTypeImage;
    private ImageView logoImage;
    private ImageView infoCheckImage;
    private ImageView verifyCheckImage;
    /**
     * updateRoleViews keeps exactly one of goodsItem and carsItem visible; verifyItem's second row
     * carries the role-switch label that updateRoleViews rewrites.
     */
    private BaseItemLayout goodsItem;
    private BaseItemLayout carsItem;
    private BaseItemLayout verifyItem;
    /**
     * These four badges are filled by showOrderCount and hidden whenever their count is empty.
     */
    private TextView reserveMsg;
    private TextView cancelMsg;
    private TextView confirmMsg;
    private TextView completeMsg;

    @Override
    protected UserInfoPresenter createPresenterInstance() {
        // Delegates to newPresenter, which is protected, so a subclass can override it to supply a
        // different UserInfoPresenter.
        return newPresenter();
    }

    protected UserInfoPresenter newPresenter() {
        return new UserInfoPresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void setNavigation() {
        settingButton = new WidgetButton(context);
        settingButton.setBackgroundResource(R.mipmap.icon_setting_white);
        getNavigationBar().setRightMenu(settingButton);
        getNavigationBar().setTitle("我的账号");
    }

    @Override
    protected void onViewCreated(View parentView) {
        // The page starts in the loading state. doLogicFunc switches it to content right after the
        // user and count loads are started, without waiting for showUser or showOrderCount.
        statusLoading();
        // Each id must exist in fragment_mine with a view of the field's type; verifyItem is
        // looked up under the id R.id.layout.
        verifyItem = parentView.findViewById(R.id.layout);
        logoImage = parentView.findViewById(R.id.iv_logo);
        userTypeImage = parentView.findViewById(R.id.iv_user_type);
        infoCheckImage = parentView.findViewById(R.id.iv_check_info);
        verifyCheckImage = parentView.findViewById(R.id.iv_check_verify);
        nameText = parentView.findViewById(R.id.tv_name);
        allGoodsText = parentView.findViewById(R.id.all_goods);
        reserveLayout = parentView.findViewById(R.id.rl_goods_reserve);
        cancelLayout = parentView.findViewById(R.id.rl_goods_cancel);
        confirmLayout = parentView.findViewById(R.id.rl_goods_confirm);
        completeLayout = parentView.findViewById(R.id.rl_goods_complete);
        goodsItem = parentView.findViewById(R.id.item_goods);
        reserveText = parentView.findViewById(R.id.tv_reserve);
        carsItem = parentView.findViewById(R.id.item_cars);
        reserveMsg = parentView.findViewById(R.id.msg_goods_reserve);
        cancelMsg = parentView.findViewById(R.id.msg_goods_cancel);
        confirmMsg = parentView.findViewById(R.id.msg_goods_confirm);
        completeMsg = parentView.findViewById(R.id.msg_goods_complete);
    }

    @Override
    protected void doLogicFunc() {
        // The menus are built before the loads start because showUser leads to updateRoleViews,
        // which reads verifyItem's second row, and that row exists only after initVerifyMenu has
        // called create().
        initVerifyMenu();
        initGoodsMenu();
        initCarsMenu();
        presenter.loadUserInfo();
        presenter.loadOrderCount();
        statusContent();
        // These are the views onViewClicked tells apart by id; the menu rows use their own
        // item-click listeners instead.
        attachClickListener(settingButton);
        attachClickListener(allGoodsText);
        attachClickListener(reserveLayout);
        attachClickListener(cancelLayout);
        attachClickListener(confirmLayout);
        attachClickListener(completeLayout);
        // Subscribing last means an IS_CAR_TYPE event can only arrive once the menus are built.
        bindRxEvents();
    }

    private void bindRxEvents() {
        // Every one of the four subscriptions receives every TaggedValue and filters it by key.
        // For these three profile keys the value must be a Boolean: true reloads the user, false
        // is ignored, and a null or non-Boolean value throws at the cast.
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {

            @Override
            public void call(TaggedValue tagValue) {
                onEvent(tagValue);
            }

            public void onEvent(TaggedValue tagValue) {
                if (ObjectUtils.isKeyMatch(tagValue, "NICKNAME_SET_SUCCESS") || ObjectUtils.isKeyMatch(tagValue, "AVATOR_SET_SUCCESS") || ObjectUtils.isKeyMatch(tagValue, "VERIFY_SET_SUCCESS")) {
                    if ((boolean) tagValue.getValue()) {
                        presenter.loadUserInfo();
                    }
                }
            }
        }));
        // A true ORDER_COUNT_CHANGE value reloads only the badge counts, not the user.
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {

            @Override
            public void call(TaggedValue tagValue) {
                onEvent(tagValue);
            }

            public void onEvent(TaggedValue tagValue) {
                if (ObjectUtils.isKeyMatch(tagValue, "ORDER_COUNT_CHANGE")) {
                    if ((boolean) tagValue.getValue()) {
                        //更新订单数量
                        presenter.loadOrderCount();
                    }
                }
            }
        }));
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue tagValue) {
                onEvent(tagValue);
            }

            public void onEvent(TaggedValue tagValue) {
                // Here the value is the new role rather than a reload flag: true switches the
                // views to car type, false to goods type, and the counts are then reloaded.
                if (ObjectUtils.isKeyMatch(tagValue, "IS_CAR_TYPE")) {
                    // updateRoleViews reads rows from verifyItem, so it is skipped while that view
                    // is missing.
                    if (ObjectUtils.isNotEmpty(verifyItem)) {
                        updateRoleViews((boolean) tagValue.getValue());
                        presenter.loadOrderCount();
                    }
                }
            }
        }));
        // Unlike the other three, this subscription uses observeSticky; a true JPUSH_MSG_COUNT
        // value reloads the counts.
        rxManager.add(RxBus.getInstance().observeSticky(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue tagValue) {
                onEvent(tagValue);
            }

            public void onEvent(TaggedValue tagValue) {
                if (ObjectUtils.isKeyMatch(tagValue, "JPUSH_MSG_COUNT")) {
                    if ((boolean) tagValue.getValue()) {
                        //更新订单数量
                        presenter.loadOrderCount();
                    }
                }
            }
        }));
    }

    /**
     * The role texts and the icon come from DataCenter, not from user. A role switch therefore shows
     * up even when the user data itself has not changed.
     */
    private void updateUserInfo(UserBean user) {
        // user must not be null, since its getters are called below.
        updateRoleViews(DataCenter.getInstance().getIsCarType());
        if (DataCenter.getInstance().getIsCarType()) {
            allGoodsText.setText("我的接单");
            reserveText.setText("已接单");
            userTypeImage.setImageResource(R.mipmap.icon_logo_car);
        } else {
            allGoodsText.setText("预约车辆");
            reserveText.setText("已预约");
            userTypeImage.setImageResource(R.mipmap.icon_logo_goods);
        }
        // Each flag maps to one check icon: getStatus drives infoCheckImage and getYyzz_status
        // drives verifyCheckImage, with GONE rather than INVISIBLE so no space is kept.
        if (user.getStatus()) {
            infoCheckImage.setVisibility(View.VISIBLE);
        } else {
            infoCheckImage.setVisibility(View.GONE);
        }
        if (user.getYyzz_status()) {
            verifyCheckImage.setVisibility(View.VISIBLE);
        } else {
            verifyCheckImage.setVisibility(View.GONE);
        }
        // An empty face value falls back to the bundled default picture; otherwise the face string
        // is handed to the loader, drawn as a circle either way.
        if (ObjectUtils.isEmpty(user.getFace())) {
            ImageLoaderUtils.displayCircle(logoImage, R.mipmap.default_pic);
        } else {
            ImageLoaderUtils.displayCircle(logoImage, user.getFace());
        }
        setTextView(nameText, user.getNickname());
    }

    private void initGoodsMenu() {
        // The name list and the icon list are parallel: index i gives both the label and the icon
        // of row i, and i is the position onItemClick later receives.
        List<String> nameList = new ArrayList<>();
        nameList.add("货源信息");
        nameList.add("订单信息");
        List<Integer> resIdList = new ArrayList<>();
        resIdList.add(R.mipmap.icon_mine_goods);
        resIdList.add(R.mipmap.icon_mine_order);
        ConfigAttrs layoutConfig = new ConfigAttrs();
        layoutConfig.setValueList(nameList).
                setResIdList(resIdList).
                setIconWidth(18).
                setIconHeight(18).
                setItemMode(Mode.TEXT).
                setItemMarginTop(15).
                setMarginRight(15).
                setArrowResId(R.mipmap.icon_right_orange);
        goodsItem.setConfigAttrs(layoutConfig).create();
        goodsItem.setOnBaseItemClick(new BaseItemLayout.OnBaseItemClick() {
            @Override
            public void onItemClick(int position) {
                // Position 0 opens MyGoodsListActivity and position 1 opens MyReserveActivity; any
                // other position does nothing.
                switch (position) {
                    case FIRST_ITEM://货源信息
                        gotoActivity(MyGoodsListActivity.class);
                        break;
                    case SECOND_ITEM://订单信息
                        gotoActivity(MyReserveActivity.class);
                        break;
                }
            }
        });

    }

    private void initCarsMenu() {
        // Same construction as the goods menu, with a third row for the fleet screen.
        List<String> nameList = new ArrayList<>();
        nameList.add("车源信息");
        nameList.add("预约订单");
        nameList.add("我的车队");
        List<Integer> resIdList = new ArrayList<>();
        resIdList.add(R.mipmap.icon_mine_goods);
        resIdList.add(R.mipmap.icon_mine_order);
        resIdList.add(R.mipmap.icon_mine_cars);
        ConfigAttrs layoutConfig = new ConfigAttrs();
        layoutConfig.setValueList(nameList).
                setResIdList(resIdList).
                setIconWidth(18).
                setIconHeight(18).
                setItemMode(Mode.TEXT).
                setItemMarginTop(15).
                setMarginRight(15).
                setArrowResId(R.mipmap.icon_right_orange);
        carsItem.setConfigAttrs(layoutConfig).create();
        carsItem.setOnBaseItemClick(new BaseItemLayout.OnBaseItemClick() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case FIRST_ITEM://车源信息
                        gotoActivity(MyCarsListActivity.class);
                        break;
                    case SECOND_ITEM://预约订单
                        gotoActivity(MyReserveActivity.class);
                        break;
                    // The third row arrives as position 2, which this case matches through
                    // THIRD_OPTION, whose value is 2.
                    case THIRD_OPTION://我的车队
                        gotoActivity(MyCarteamActivity.class);
                        break;
                }
            }
        });

    }

    private void initVerifyMenu() {
        List<String> nameList = new ArrayList<>();
        nameList.add("资质认证");
        // The middle label is chosen once, at build time, from DataCenter; a later role switch
        // rewrites it in updateRoleViews without rebuilding the menu.
        if (DataCenter.getInstance().getIsCarType()) {
            nameList.add("切换货主");
        } else {
            nameList.add("切换车主");
        }
        nameList.add("关于我们");
        List<Integer> resIdList = new ArrayList<>();
        resIdList.add(R.mipmap.icon_mine_verify);
        resIdList.add(R.mipmap.icon_mine_switch);
        resIdList.add(R.mipmap.icon_mine_aboutus);
        ConfigAttrs layoutConfig = new ConfigAttrs();
        layoutConfig.setValueList(nameList).
                setResIdList(resIdList).
                setIconWidth(18).
                setIconHeight(18).
                setItemMode(Mode.TEXT).
                setItemMarginTop(15).
                setMarginRight(15).
                setArrowResId(R.mipmap.icon_right_orange);
        verifyItem.setConfigAttrs(layoutConfig).create();
        verifyItem.setOnBaseItemClick(new BaseItemLayout.OnBaseItemClick() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case FIRST_OPTION://资质认证
                        gotoActivity(MyVerifyActivity.class);
                        break;
                    case SECOND_OPTION://切换货主/车主
                        gotoActivity(UserTypeChooseActivity.class);
                        break;
                    case THIRD_OPTION://关于我们
                        gotoActivity(AboutUsActivity.class);
                        break;
                }
            }
        });
    }

    /**
     * For example, isCarType true shows carsItem, hides goodsItem and sets the car texts and icon;
     * false does the reverse.
     */
    private void updateRoleViews(boolean isCarType) {
        if (!isCarType) {
            userTypeImage.setImageResource(R.mipmap.icon_logo_goods);
            allGoodsText.setText("预约车辆");
            reserveText.setText("已预约");
            goodsItem.setVisibility(View.VISIBLE);
            carsItem.setVisibility(View.GONE);
            ((TextItem) verifyItem.getViewList().get(SECOND_OPTION)).getTextView().setText("切换车主");
        } else {
            allGoodsText.setText("我的接单");
            reserveText.setText("已接单");
            carsItem.setVisibility(View.VISIBLE);
            goodsItem.setVisibility(View.GONE);
            userTypeImage.setImageResource(R.mipmap.icon_logo_car);
            ((TextItem) verifyItem.getViewList().get(SECOND_OPTION)).getTextView().setText("切换货主");
        }
    }

    @Override
    protected void onViewClicked(View v) {
        // The Intent is built on every click but started only for the five order entries;
        // FRAGMENT_POSITION picks the tab. allGoodsText and reserveLayout both open tab 1, and
        // cancel, confirm and complete open tabs 2, 3 and 4.
        Intent openOrder = new Intent(context, MyOrderActivity.class);
        if (v.getId() == allGoodsText.getId()) {
            openOrder.putExtra("FRAGMENT_POSITION", 1);
            startActivity(openOrder);
        } else if (v.getId() == reserveLayout.getId()) {
            openOrder.putExtra("FRAGMENT_POSITION", 1);
            startActivity(openOrder);
        } else if (v.getId() == cancelLayout.getId()) {
            openOrder.putExtra("FRAGMENT_POSITION", 2);
            startActivity(openOrder);
        } else if (v.getId() == confirmLayout.getId()) {
            openOrder.putExtra("FRAGMENT_POSITION", 3);
            startActivity(openOrder);
        } else if (v.getId() == completeLayout.getId()) {
            openOrder.putExtra("FRAGMENT_POSITION", 4);
            startActivity(openOrder);
        }
        // This check stands apart from the chain above, so a tap on the settings button opens
        // MySettingActivity, and it builds no order Intent.
        if (v.getId() == settingButton.getId()) {
            gotoActivity(MySettingActivity.class);
        }
    }

    @Override
    public void showUser(UserBean user) {
        // Presenter callback for loadUserInfo, both from doLogicFunc and from the profile events.
        updateUserInfo(user);
    }

    @Override
    public void showOrderCount(OrderCountBean bean) {
        // Each count is handled the same way. For example, an empty bespoke value hides
        // reserveMsg, while a value of "2" shows it with the text "2".
        if (ObjectUtils.isEmpty(bean.getBespoke())) {
            reserveMsg.setVisibility(View.GONE);
        } else {
            reserveMsg.setVisibility(View.VISIBLE);
            reserveMsg.setText(bean.getBespoke());
        }
        if (ObjectUtils.isEmpty(bean.getCancel())) {
            cancelMsg.setVisibility(View.GONE);
        } else {
            cancelMsg.setVisibility(View.VISIBLE);
            cancelMsg.setText(bean.getCancel());
        }
        if (ObjectUtils.isEmpty(bean.getConfirmed())) {
            confirmMsg.setVisibility(View.GONE);
        } else {
            confirmMsg.setVisibility(View.VISIBLE);
            confirmMsg.setText(bean.getConfirmed());
        }
        if (ObjectUtils.isEmpty(bean.getFinish())) {
            completeMsg.setVisibility(View.GONE);
        } else {
            completeMsg.setVisibility(View.VISIBLE);
            completeMsg.setText(bean.getFinish());
        }
    }

}
