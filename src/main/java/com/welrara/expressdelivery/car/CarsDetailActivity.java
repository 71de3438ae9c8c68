/*
 * Shows the details of one vehicle listing, fetched by the ID passed in the launching intent, and
 * lets the user reserve it. setNavigation reads the ID, onViewCreated binds the views and shows
 * the loading state, and doLogicFunc starts the detail request and wires the order button. A click
 * checks the cached profile. A verified user triggers UserTypePresenter.loadUserType, whose result
 * comes back through showUserType and reserves only for type 1. An unverified user is offered a
 * path to verification.
 */
package com.welrara.expressdelivery.car;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.click.DebouncedClickListener;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.OrderBean;
import com.common.retrofit.entity.result.UserTypeBean;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.methods.SelectorderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.common.utils.ResourceUtils;
import com.common.utils.StringUtils;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.imageview.image.ImageLoaderUtils;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.account.UserTypePresenter;
import com.welrara.expressdelivery.common.UserTypeChooseActivity;
import com.welrara.expressdelivery.mine.order.MyOrderActivity;
import com.welrara.expressdelivery.mine.verify.MyVerifyActivity;
import com.welrara.expressdelivery.mvp.contract.UserTypeContract;

public class CarsDetailActivity extends BaseMvpActivity implements UserTypeContract.View {

    private ImageView logoImage;
    private TextView nameText;
    private ImageView personVerifiedIcon;
    private ImageView companyVerifiedIcon;
    private TextView orderNoText;
    private TextView timeText;
    private TextView startLocationText;
    private TextView endLocationText;
    private TextView distanceText;
    private TextView typeText;
    private TextView carTypeText;
    private TextView weightText;
    private TextView carVolumeText;
    private TextView carTimeText;
    private TextView plateNumberText;
    private Button orderButton;

    /**
     * Set from the "ID" extra with null turned into an empty string. Both the detail request and
     * the reservation send it, so setNavigation must have run before either.
     */
    private String orderId;


    /**
     * Delegates to createPresenter, so presenter is a UserTypePresenter. onViewClicked casts it to
     * that type, so an override of createPresenter must keep returning one.
     */
    @Override
    protected BasePresenter createPresenterInstance() {
        return createPresenter();
    }

    protected UserTypePresenter createPresenter() {
        return new UserTypePresenter();
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("车辆详情");
        orderId = StringUtils.nullToEmpty(getIntent().getStringExtra("ID"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cars_detail;
    }

    @Override
    protected void onViewCreated() {
        // The loading state stays until loadOrderDetail switches to content or error.
        statusLoading();
        logoImage = findViewById(R.id.iv_logo);
        nameText = findViewById(R.id.tv_name);
        personVerifiedIcon = findViewById(R.id.iv_user_l);
        companyVerifiedIcon = findViewById(R.id.iv_user_ll);
        orderNoText = findViewById(R.id.tv_car_order);
        timeText = findViewById(R.id.tv_goods_time);
        startLocationText = findViewById(R.id.tv_location_start);
        endLocationText = findViewById(R.id.tv_location_end);
        distanceText = findViewById(R.id.tv_location_distance);
        typeText = findViewById(R.id.tv_type);
        carTypeText = findViewById(R.id.tv_car_type);
        weightText = findViewById(R.id.tv_car_weight);
        carVolumeText = findViewById(R.id.tv_car_carquer);
        carTimeText = findViewById(R.id.tv_car_carrytime);
        plateNumberText = findViewById(R.id.tv_car_card);
        orderButton = findViewById(R.id.btn_get_order);
    }

    @Override
    protected void doLogicFunc() {
        loadOrderDetail();
        // The button is wired before the detail arrives. Its enabled state and look are set later
        // in showOrderDetail.
        attachClickListener(orderButton);
    }

    /**
     * Handles the button attached in doLogicFunc without inspecting v. The decision rests on the
     * profile cached in DataCenter, not on a fresh request.
     */
    @Override
    protected void onViewClicked(View v) {
        //拿预约单的权限

        if (DataCenter.getInstance().getInfoBean().getStatus()) {
            //已实名
            //判断用户类型
            ((UserTypePresenter) presenter).loadUserType();
        } else {
            //跳转去认证
            final Intent mainIntent = new Intent(context, MainActivity.class);
            // Both intents go to startActivities in one array, so MainActivity sits below the
            // verification screen and Back from verification returns to the main screen.
            final Intent verifyIntent = new Intent(context, MyVerifyActivity.class);
            final CommonDialog dialog = newCommonDialog("您未实名认证，请立即认证", true);
            dialog.setSubmitText("去认证");
            dialog.setSubmit(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    dialog.dismiss();
                    // The GO_TO_VERIFY event is posted on RxBus ahead of launching the two
                    // screens.
                    RxBus.getInstance().post(new TaggedValue("GO_TO_VERIFY", true));
                    startActivities(new Intent[]{mainIntent, verifyIntent});
                }
            });
        }
    }

    //加载信息
    private void loadOrderDetail() {
        // No progress dialog is shown here, because the screen's loading, content and error states
        // cover this request.
        CommonSubscriber<OrderBean> subscriber = new CommonSubscriber<>(new SubscriberListener<OrderBean>() {
            @Override
            public void onNext(OrderBean bean) {
                if (ObjectUtils.isNotEmpty(bean)) {
                    statusContent();
                    showOrderDetail(bean);
                } else {
                    statusError();
                }
            }

            @Override
            public void onError(String msg, int code) {
                dismissProgressDialog();
                showToastMsg(msg);
                statusError();
            }
        });
        OrderMethods.getInstance().getGoodsCarsDetail(subscriber, orderId);
        rxManager.add(subscriber);
    }

    //预约
    private void reserveOrder(){
        // Reached only from showUserType when the user type is 1. On success, ORDER_COUNT_CHANGE
        // is posted and the dialog's button opens the order list on top of MainActivity.
        showProgressingDialog();
        CommonSubscriber<String> subscriber = new CommonSubscriber<>(new SubscriberListener<String>() {
            @Override
            public void onNext(String msg) {
                dismissProgressDialog();
                final Intent mainIntent = new Intent(context, MainActivity.class);
                final Intent orderIntent = new Intent(context, MyOrderActivity.class);
                final CommonDialog dialog = newCommonDialog("恭喜您预约成功，请保持电话畅通", false);
                RxBus.getInstance().post(new TaggedValue("ORDER_COUNT_CHANGE", true));
                dialog.setDialogType(CommonDialog.TYPE.SURE);
                dialog.setSubmitText("立即查看");
                dialog.setSubmit(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        dialog.dismiss();
                        startActivities(new Intent[]{mainIntent,orderIntent});
                    }
                });
            }

            @Override
            public void onError(String msg, int code) {
                dismissProgressDialog();
                showToastMsg(msg);
            }
        });

        SelectorderMethods.getInstance().getYuyue(subscriber,orderId);
        rxManager.add(subscriber);
    }

    private void showOrderDetail(OrderBean bean) {
        // Shows the avatar from the face value, or a bundled placeholder when it is empty.
        if (!ObjectUtils.isEmpty(bean.getFace())) {
            ImageLoaderUtils.displayRound(logoImage, bean.getFace());
        } else {
            ImageLoaderUtils.displayRound(logoImage, R.mipmap.loadingview_empty);
        }

        setTextView(nameText, bean.getNickname());

        // Only the value 3 shows the icon. Every other value hides it. The same rule applies to
        // yyzz_status below.
        if (bean.getStatus() == 3) {
            personVerifiedIcon.setVisibility(View.VISIBLE);
        } else {
            personVerifiedIcon.setVisibility(View.GONE);
        }

        if (bean.getYyzz_status() == 3) {
            companyVerifiedIcon.setVisibility(View.VISIBLE);
        } else {
            companyVerifiedIcon.setVisibility(View.GONE);
        }

        // The order of checks matters. A listing owned by the current user stays disabled and grey
        // even when can_type is 1, and it keeps its original label. Only a foreign listing with
        // can_type 1 is enabled. Any other value greys the button and relabels it as reserved.
        if (bean.getOrder_master() == DataCenter.getInstance().getUserId()) {
            //属于自己的订单
            orderButton.setEnabled(false);
            orderButton.setBackground(ResourceUtils.getDrawable(context, R.drawable.selector_shape_grey));
        } else if (bean.getCan_type() == 1) {
            //未被预约的订单
            orderButton.setEnabled(true);
            orderButton.setBackground(ResourceUtils.getDrawable(context, R.drawable.selector_shape_blue));
        } else {
            orderButton.setEnabled(false);
            orderButton.setBackground(ResourceUtils.getDrawable(context, R.drawable.selector_shape_grey));
            orderButton.setText("已预约");
        }

        setTextView(orderNoText, "单号：" + bean.getOrder_no());
        setTextView(timeText, bean.getCreatetime());
        // Each location is the province, city and county joined with single spaces.
        setTextView(startLocationText, bean.getSprovince() + " " + bean.getScity() + " " + bean.getScounty());
        setTextView(endLocationText, bean.getEprovince() + " " + bean.getEcity() + " " + bean.getEcounty());
        setTextView(distanceText, bean.getDistance() + "公里");

        setTextView(carTimeText, bean.getStart_time());
        setTextView(carVolumeText, bean.getCar_volume());
        setTextView(weightText, bean.getCar_weight() + " " + bean.getCar_weight_unit());
        setTextView(carTypeText, bean.getCar());
        setTextView(plateNumberText,bean.getCar_idnum());

    }

    /**
     * Kept as a field so the shared userTypeListener can dismiss whichever dialog showUserType
     * created most recently.
     */
    private CommonDialog userTypeDialog;
    /**
     * Dismisses the user-type dialog and opens the type chooser. It is built once and reused for
     * every dialog.
     */
    private DebouncedClickListener userTypeListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View v) {
            userTypeDialog.dismiss();
            //跳转
            gotoActivity(UserTypeChooseActivity.class);
        }
    };

    @Override
    public void showUserType(UserTypeBean bean) {
        // Type 1 goes straight to reserveOrder. Any other type opens a dialog whose message adds a
        // fixed prefix to the string resource, and whose button leads to UserTypeChooseActivity.
        if (bean.getUser_type() == 1) {
            reserveOrder();
        } else {
            userTypeDialog = showUserTypeDialog("货主" + getString(R.string.string_usertype_tips), userTypeListener);
        }

    }
}
