/*
 * Shows one goods order, fetched by the id passed in as the "ID" extra, and lets the user take it.
 * setNavigation stores the id, and loadGoodsDetail must find it there when doLogicFunc starts the
 * request. The reply fills the views and sets the take button's state. doLogicFunc also subscribes
 * on RxBus to "GET_ORDER_SUCCESS" so the button can be disabled later. A click first checks
 * real-name status, then asks UserTypePresenter for the user type. showUserType either opens
 * UserCarsListActivity with the order id or offers a dialog for changing user type.
 */
package com.welrara.expressdelivery.goods;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.OrderBean;
import com.common.retrofit.entity.result.UserTypeBean;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.common.utils.ResourceUtils;
import com.common.utils.StringUtils;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.imageview.image.ImageLoaderUtils;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.UserTypeChooseActivity;
import com.welrara.expressdelivery.mine.verify.MyVerifyActivity;
import com.welrara.expressdelivery.mvp.contract.UserTypeContract;
import com.welrara.expressdelivery.account.UserTypePresenter;

import rx.functions.Action1;

/**
 * 货源详情
 */
public class GoodsDetailActivity extends BaseMvpActivity implements UserTypeContract.View {
    private ImageView logoView;
    private TextView nameView;
    private ImageView personVerifiedIcon;
    private ImageView companyVerifiedIcon;
    private TextView orderNumberView;
    private TextView timeView;
    private TextView startLocationView;
    private TextView endLocationView;
    private TextView distanceView;
    private TextView goodsTypeView;
    private TextView weightView;
    private TextView carView;
    private TextView carryTimeView;
    private Button getOrderButton;

    private String goodsId;

    private CommonDialog typeDialog;

    @Override
    protected BasePresenter createPresenterInstance() {
        return newPresenter();
    }

    /**
     * onViewClicked casts presenter to UserTypePresenter, so the instance built here must stay of
     * that type.
     */
    protected UserTypePresenter newPresenter() {
        return new UserTypePresenter();
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("货源信息");

        // This id is the one sent in loadGoodsDetail and passed on as "ORDERID" to
        // UserCarsListActivity.
        goodsId = StringUtils.nullToEmpty(getIntent().getStringExtra("ID"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void onViewCreated() {
        // The page starts in the loading state; loadGoodsDetail later switches it to content or
        // error.
        statusLoading();

        logoView = findViewById(R.id.iv_logo);
        nameView = findViewById(R.id.tv_name);
        personVerifiedIcon = findViewById(R.id.iv_user_l);
        companyVerifiedIcon = findViewById(R.id.iv_user_ll);
        orderNumberView = findViewById(R.id.tv_goods_order);
        timeView = findViewById(R.id.tv_goods_time);

        startLocationView = findViewById(R.id.tv_location_start);
        endLocationView = findViewById(R.id.tv_location_end);
        distanceView = findViewById(R.id.tv_location_distance);

        goodsTypeView = findViewById(R.id.tv_goods_type);
        weightView = findViewById(R.id.tv_goods_weight);
        carView = findViewById(R.id.tv_goods_carquer);
        carryTimeView = findViewById(R.id.tv_goods_carrytime);

        getOrderButton = findViewById(R.id.btn_get_order);
    }

    @Override
    protected void doLogicFunc() {
        loadGoodsDetail();

        attachClickListener(getOrderButton);

        //监听接单成功
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue taggedValue) {
                        // UserCarsListActivity posts this key with true after a successful
                        // take-order request. The button is then greyed and disabled so the order
                        // is not offered again.
                        if (ObjectUtils.isKeyMatch(taggedValue, "GET_ORDER_SUCCESS")) {
                            if ((boolean) taggedValue.getValue()) {
                                getOrderButton.setEnabled(false);
                                getOrderButton.setBackground(ResourceUtils.getDrawable(context,R.drawable.selector_shape_grey));
                            }
                        }
                    }
                }));
    }

    @Override
    protected void onViewClicked(View v) {
        // Only users whose info bean status is true go on to the user-type request. Everyone else
        // gets a prompt to verify first.
        if (DataCenter.getInstance().getInfoBean().getStatus()) {
            ((UserTypePresenter) presenter).loadUserType();
        } else {
            // The two intents are started as a stack, so MyVerifyActivity opens on top of
            // MainActivity and Back from it returns to MainActivity.
            final Intent[] intents = new Intent[]{new Intent(context, MainActivity.class), new Intent(context, MyVerifyActivity.class)};
            final CommonDialog dialog = newCommonDialog("您未实名认证，请立即认证", true);
            dialog.setSubmitText("去认证");
            dialog.setSubmit(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    dialog.dismiss();

                    //去认证
                    RxBus.getInstance().post(new TaggedValue("GO_TO_VERIFY", true));

                    startActivities(intents);
                }
            });
        }
    }

    private void loadGoodsDetail() {
        CommonSubscriber<OrderBean> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object data) {
                OrderBean orderBean = (OrderBean) data;
                // An empty reply is handled like a failure and shows the error state instead of
                // blank fields.
                if (ObjectUtils.isNotEmpty(orderBean)) {
                    statusContent();

                    fillOrderInfo(orderBean);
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
        OrderMethods.getInstance().getGoodsCarsDetail(subscriber, goodsId);
        rxManager.add(subscriber);
    }

    private void fillOrderInfo(OrderBean bean) {
        //logo
        if (!ObjectUtils.isEmpty(bean.getFace())) {
            ImageLoaderUtils.displayRound(logoView, bean.getFace());
        } else {
            ImageLoaderUtils.displayRound(logoView, R.mipmap.loadingview_empty);
        }

        //名称
        setTextView(nameView, bean.getNickname());

        // The personal and company badges show only when their status field equals 3. Any other
        // value hides them explicitly.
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

        // The take button has three outcomes. The order's own poster sees it disabled. An order
        // with can_type 1 leaves it enabled and blue. Any other can_type disables it and relabels
        // it as already taken.
        if (bean.getOrder_master() == DataCenter.getInstance().getUserId()) {
            getOrderButton.setEnabled(false);
            getOrderButton.setBackground(ResourceUtils.getDrawable(context,R.drawable.selector_shape_grey));
        } else {
            if (bean.getCan_type() == 1) {
                getOrderButton.setEnabled(true);
                getOrderButton.setBackground(ResourceUtils.getDrawable(context,R.drawable.selector_shape_blue));
            } else {
                getOrderButton.setEnabled(false);
                getOrderButton.setBackground(ResourceUtils.getDrawable(context,R.drawable.selector_shape_grey));
                getOrderButton.setText("已接单");
            }
        }

        //单号
        setTextView(orderNumberView, "单号：" + bean.getOrder_no());
        //日期
        setTextView(timeView, bean.getCreatetime());
        //出发地
        setTextView(startLocationView, bean.getSprovince() + " " + bean.getScity() + " " + bean.getScounty());
        //目的地
        setTextView(endLocationView, bean.getEprovince() + " " + bean.getEcity() + " " + bean.getEcounty());
        //距离
        setTextView(distanceView, bean.getDistance() + "公里");
        //货物类型
        setTextView(goodsTypeView, bean.getGoods_type());
        //重量
        setTextView(weightView, bean.getCar_weight() + " " + bean.getCar_weight_unit());
        //车辆类型
        setTextView(carView, bean.getCar());
        //提货时间
        setTextView(carryTimeView, bean.getStart_time());
    }

    @Override
    public void showUserType(UserTypeBean bean) {
        //车主
        if (bean.getUser_type() == 2) {
            // Only user type 2 goes on to pick a vehicle. The order id travels under "ORDERID",
            // the key UserCarsListActivity reads.
            Intent intent = new Intent(context, UserCarsListActivity.class);
            intent.putExtra("ORDERID", goodsId);
            startActivity(intent);
        } else {
            // The dialog is stored in a field because userTypeChooseListener dismisses it later.
            typeDialog = showUserTypeDialog("车主" + getString(R.string.string_usertype_tips), userTypeChooseListener);
        }
    }

    //选择用户身份监听
    private DebouncedClickListener userTypeChooseListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View v) {
            // typeDialog is set only in showUserType, so this listener depends on that dialog
            // having been shown first.
            typeDialog.dismiss();

            gotoActivity(UserTypeChooseActivity.class);
        }
    };
}
