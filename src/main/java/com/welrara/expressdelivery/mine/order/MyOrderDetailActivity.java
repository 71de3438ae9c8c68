/*
 * Shows one order's detail, fetched by the "ID" extra, and offers one button that cancels the
 * order, or deletes it when the order is completed. doLogicFunc starts two separate requests. The
 * order detail fills the views and sets orderType. The user type, loaded through the presenter,
 * sets the title and the button label. Either request can finish first, so both paths check for
 * the completed code "4" to keep the "完成" label. A click opens a confirm dialog whose submit
 * listener depends on orderType. A successful cancel or delete posts MY_ORDER_CANCEL, which
 * OrderListFragment reloads on, and ORDER_COUNT_CHANGE, and then leaves the screen.
 */
package com.welrara.expressdelivery.mine.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.PreferenceUtils;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BasePresenter;
import com.common.mvp.BaseMvpActivity;
import com.common.retrofit.entity.EnumConstants;
import com.common.retrofit.entity.result.OrderBean;
import com.common.retrofit.entity.result.UserTypeBean;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.methods.SelectorderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.common.utils.StringUtils;
import com.common.widget.dialog.CommonDialog;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mvp.contract.UserTypeContract;
import com.welrara.expressdelivery.account.UserTypePresenter;

import java.util.List;

/**
 * 订单详情页
 */
public class MyOrderDetailActivity extends BaseMvpActivity implements UserTypeContract.View {
    private TextView orderNoView;
    private TextView timeView;
    private ImageView statusImage;
    private TextView typeView;
    private TextView weightView;
    private TextView carTypeView;
    private TextView carryTimeView;
    private TextView nameView;
    private TextView phoneView;
    private TextView tipsView;
    private TextView startLocationView;
    private TextView endLocationView;
    private TextView distanceView;
    private Button cancelButton;
    /**
     * OrderAdapter puts the order number here. The same id is sent with the detail, cancel and
     * delete requests.
     */
    private String orderId;
    private TextView kefuView;
    /**
     * A new dialog is built on each click; both submit listeners dismiss it before starting their
     * request.
     */
    private CommonDialog dialog;
    /**
     * The order's select_mytype from the loaded detail, null until the detail arrives. "4" marks a
     * completed order and switches the button action to delete.
     */
    private String orderType;

    @Override
    protected BasePresenter createPresenterInstance() {
        return newPresenter();
    }

    /**
     * Kept as a separate factory because doLogicFunc casts the presenter to UserTypePresenter. An
     * override must still return one.
     */
    protected UserTypePresenter newPresenter() {
        return new UserTypePresenter();
    }


    @Override
    protected void setNavigation() {
        orderId = StringUtils.nullToEmpty(getIntent().getStringExtra("ID"));
        setNavigationBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onViewCreated() {
        // Keeps the loading state until loadOrderDetail switches it to content or error.
        statusLoading();
        orderNoView = findViewById(R.id.tv_goods_order);
        timeView = findViewById(R.id.tv_goods_time);
        statusImage = findViewById(R.id.iv_status);
        typeView = findViewById(R.id.tv_goods_type);
        weightView = findViewById(R.id.tv_goods_weight);
        carTypeView = findViewById(R.id.tv_goods_carquer);
        carryTimeView = findViewById(R.id.tv_goods_carrytime);
        nameView = findViewById(R.id.tv_goods_name);
        phoneView = findViewById(R.id.tv_goods_phone);
        tipsView = findViewById(R.id.tv_goods_tips);
        startLocationView = findViewById(R.id.tv_location_start);
        endLocationView = findViewById(R.id.tv_location_end);
        distanceView = findViewById(R.id.tv_location_distance);
        cancelButton = findViewById(R.id.btn_cancel_order);
    }



    private void initKefu() {
        kefuView = findViewById(R.id.tv_kefu);
        // The customer-service number is read from preferences under "KEFU_PHONE".
        kefuView.setText(PreferenceUtils.getString(context, "KEFU_PHONE"));

    }

    @Override
    protected void doLogicFunc() {
        initKefu();
        loadOrderDetail();
        ((UserTypePresenter) presenter).loadUserType();
        attachClickListener(cancelButton);
    }

    @Override
    protected void onViewClicked(View view) {
        // Every attached view opens this dialog; cancelButton is the only view attached.
        dialog = newCommonDialog("您好，确定需要这样操作吗？", false);
        // The listener is chosen at click time, so it follows the most recently loaded orderType.
        if (StringUtils.isEqual(orderType, "4")) {
            dialog.setSubmit(deleteListener);
        } else {
            dialog.setSubmit(cancelListener);
        }
    }

    /**
     * 取消订单
     */
    private DebouncedClickListener cancelListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View v) {
            dialog.dismiss();
            cancelOrder();
        }
    };

    /**
     * 删除订单
     */
    private DebouncedClickListener deleteListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View v) {
            dialog.dismiss();
            deleteOrder(orderId);
        }
    };

    /**
     * 订单详情
     */
    private void loadOrderDetail() {
        CommonSubscriber<OrderBean> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                OrderBean bean = (OrderBean) o;
                // An empty bean shows the error state instead of a screen of blank fields.
                if (ObjectUtils.isNotEmpty(bean)) {
                    statusContent();
                    showOrderDetail(bean);
                } else {
                    statusError();
                }
            }

            @Override
            public void onError(String msg, int code) {
                showToastMsg(msg);
                statusError();
            }
        });
        OrderMethods.getInstance().getGoodsCarsDetail(subscriber, orderId);
        rxManager.add(subscriber);
    }

    /**
     * 删除订单
     */
    private void deleteOrder(String orderId) {
        showProgressingDialog();
        CommonSubscriber<List<OrderBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object bean) {
                dismissProgressDialog();
                RxBus.getInstance().post(new TaggedValue("MY_ORDER_CANCEL", true));
                RxBus.getInstance().post(new TaggedValue("ORDER_COUNT_CHANGE", true));
                onBackPressed();
            }

            @Override
            public void onError(String msg, int code) {
                dismissProgressDialog();
                showToastMsg(msg);
            }
        });
        // Sends the fixed status "4", the completed tab's code, because only a completed order
        // reaches deleteListener.
        SelectorderMethods.getInstance().deleteMyOrder(subscriber, "4", orderId);
        rxManager.add(subscriber);
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        showProgressingDialog();
        CommonSubscriber<List<OrderBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object bean) {
                dismissProgressDialog();
                RxBus.getInstance().post(new TaggedValue("MY_ORDER_CANCEL", true));
                RxBus.getInstance().post(new TaggedValue("ORDER_COUNT_CHANGE", true));
                // Hides the button before leaving so it cannot be pressed again while the screen
                // closes.
                cancelButton.setVisibility(View.GONE);
                onBackPressed();
            }

            @Override
            public void onError(String msg, int code) {
                dismissProgressDialog();
                showToastMsg(msg);
            }
        });
        SelectorderMethods.getInstance().cancelMyOrder(subscriber, orderId);
        rxManager.add(subscriber);
    }

    /**
     * 处理订单详情
     */
    private void showOrderDetail(OrderBean bean) {
        // "" + turns select_mytype into a String key for the status-image lookup.
        statusImage.setImageResource(EnumConstants.MyOrderState.get("" + bean.getSelect_mytype()));
        orderType = bean.getSelect_mytype();
        // When can_type is 2 the button is enabled with a blue background; any other value
        // disables it and makes it grey. Both branches take the label from the order's type.
        if (bean.getCan_type() == 2) {
            cancelButton.setEnabled(true);
            updateCancelButton(bean.getType());
            cancelButton.setBackgroundResource(R.drawable.selector_shape_blue);

        } else {
            cancelButton.setEnabled(false);
            updateCancelButton(bean.getType());
            cancelButton.setBackgroundResource(R.drawable.selector_shape_grey);
        }
        // A completed order overrides the branch above: the button is always enabled, blue and
        // labelled "完成", whatever can_type is.
        if (StringUtils.isEqual(bean.getSelect_mytype(), "4")) {
            cancelButton.setEnabled(true);
            cancelButton.setText("完成");
            cancelButton.setBackgroundResource(R.drawable.selector_shape_blue);
        }
        setTextView(orderNoView, "单号：" + bean.getOrder_no());
        setTextView(timeView, bean.getCreatetime());
        setTextView(startLocationView, bean.getSprovince() + " " + bean.getScity() + " " + bean.getScounty());
        setTextView(endLocationView, bean.getEprovince() + " " + bean.getEcity() + " " + bean.getEcounty());
        setTextView(distanceView, bean.getDistance() + "公里");
        setTextView(typeView, bean.getGoods_type());
        setTextView(weightView, bean.getCar_weight() + " " + bean.getCar_weight_unit());
        setTextView(carTypeView, bean.getCar());
        setTextView(carryTimeView, bean.getStart_time());
        setTextView(nameView, bean.getContact());
        setTextView(phoneView, bean.getPhone());
        setTextView(tipsView, bean.getWord());
    }

    /**
     * 取消订单按钮显示
     */
    @Override
    public void showUserType(UserTypeBean bean) {
        // Type 2 gets the goods-detail title and "取消订单"; type 1 gets the vehicle-detail title and
        // "取消预约"; any other value leaves both as they are. If this callback arrives after the
        // detail, it replaces the label that updateCancelButton set.
        if (bean.getUser_type() == 2) {
            getNavigationBar().setTitle("货源详情");
            cancelButton.setText("取消订单");
        } else if (bean.getUser_type() == 1) {
            getNavigationBar().setTitle("车源详情");
            cancelButton.setText("取消预约");
        }
        // The detail may have arrived first: a completed order keeps its "完成" label.
        if (StringUtils.isEqual(orderType, "4")) {
            cancelButton.setText("完成");
        }
    }

    /**
     * @param type 类型 1预约 2订单
     */
    private void updateCancelButton(String type) {
        // Only "2" gives the order label. Any other value, null included, gives the reservation
        // label.
        if (StringUtils.isEqual(type, "2")) {
            cancelButton.setText("取消订单");
        } else {
            cancelButton.setText("取消预约");
        }
    }
}
