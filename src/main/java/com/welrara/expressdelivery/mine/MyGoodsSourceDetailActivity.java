/*
 * Shows one goods-source order, loaded by the id in the "ID" intent extra: its publisher, route,
 * cargo and the vehicle owners who took it. The user's choice is sent to OrderSelectPresenter.
 * doLogicFunc sets default buttons and wires clicks, then loadOrderDetail fetches the order and
 * bindOrder fills the views, choosing the buttons and the list mode from order_type. Owner
 * selections arrive over RxBus into selectedMembers, and the three buttons pass that list, members
 * and orderId to the presenter. The presenter answers through the StatusContract.View callbacks,
 * which show a dialog or reload the order.
 */
package com.welrara.expressdelivery.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.bus.RxBus;
import com.common.order.OrderMemberList;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.recycler.RecyclerLayoutHelper;
import com.common.retrofit.entity.EnumConstants;
import com.common.retrofit.entity.result.OrderMemberBean;
import com.common.retrofit.entity.result.StateOrderBean;
import com.common.retrofit.methods.SelectorderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.DensityUtils;
import com.common.utils.ObjectUtils;
import com.common.utils.StringUtils;
import com.common.widget.DividerDecoration.MarginDecoration;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.imageview.image.ImageLoaderUtils;
import com.common.widget.recyclerview.refresh.recycleview.XRecyclerView;
import com.common.widget.textview.TextViewDrawable;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mvp.contract.StatusContract;
import com.welrara.expressdelivery.account.OrderSelectPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public class MyGoodsSourceDetailActivity extends BaseMvpActivity implements StatusContract.View{
    @Override
    protected BasePresenter createPresenterInstance() {
        return createPresenter();
    }

    /**
     * Kept as a separate protected factory typed as OrderSelectPresenter, which the casts in
     * onViewClicked rely on.
     */
    protected OrderSelectPresenter createPresenter() {
        return new OrderSelectPresenter();
    }

    @Override
    protected void setNavigation() {
        setNavigationBack();
        // orderId is sent unchanged with the detail request and with every presenter call.
        orderId = StringUtils.nullToEmpty(getIntent().getStringExtra("ID"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cars_source_detail;
    }

    private ImageView logoImage;       // 头像
    private ImageView userTypeImage;   // 用户类型
    private TextView nameText;      // 姓名
    private TextView tipsText;      // 提示
    private ImageView authStatusImage;
    private ImageView licenseStatusImage;
    private TextView timeText;      // 时间
    private TextViewDrawable startAddressText;     // 出发地
    private TextViewDrawable endAddressText;       // 目的地
    private TextViewDrawable distanceText;         // 距离
    private ImageView leftImage;
    private TextView leftInfoText;   // 货源左
    private ImageView rightImage;
    private TextView rightInfoText;  // 货源右

    private TextView acceptButton; // 接单数  如"交易中","(3)接单"
    private XRecyclerView recyclerView;// 列表

    private Button confirmButton;  // 确认工单
    private Button cancelButton;   // 不符合
    private Button gotoConfirmButton;  // 前去确认
    private LinearLayout buttonsLayout;

    @Override
    protected void onViewCreated() {

        // The loading state stays until the callback in loadOrderDetail switches to content or
        // error.
        statusLoading();
        // 头像相关信息
        logoImage = findViewById(R.id.iv_logo);
        userTypeImage = findViewById(R.id.iv_user_type);
        nameText = findViewById(R.id.tv_name);
        tipsText = findViewById(R.id.tv_tips);
        authStatusImage = findViewById(R.id.iv_user_l);
        licenseStatusImage = findViewById(R.id.iv_user_ll);
        // 行程和路径
        timeText = findViewById(R.id.tv_time);
        startAddressText = findViewById(R.id.tv_addr_start);
        endAddressText = findViewById(R.id.tv_addr_end);
        distanceText = findViewById(R.id.tv_addr_distance);
        // 货源信息
        leftImage = findViewById(R.id.iv_left);
        leftInfoText = findViewById(R.id.tv_left_info);
        rightImage = findViewById(R.id.iv_right);
        rightInfoText = findViewById(R.id.tv_right_info);
        recyclerView = findViewById(R.id.recycler);
        // 按钮提示
        acceptButton = findViewById(R.id.btn_accept);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        gotoConfirmButton = findViewById(R.id.btn_goto_confirm);

        buttonsLayout = findViewById(R.id.ll_buttons);
    }

    @Override
    protected void doLogicFunc() {
        tipsText.setText("“来自车主接单，请选择车主为您服务！”");
        confirmButton.setText("立即确认");
        gotoConfirmButton.setText("立即确认");
        cancelButton.setText("不符合");

        // Defaults before the detail arrives: the confirm/cancel row is shown and the goto button
        // is hidden. bindOrder overrides this for types "1", "2" and "4" and for an empty owner
        // list; any other type keeps these defaults.
        buttonsLayout.setVisibility(View.VISIBLE);
        gotoConfirmButton.setVisibility(View.GONE);

        attachClickListener(confirmButton);
        attachClickListener(cancelButton);
        attachClickListener(gotoConfirmButton);

        loadOrderDetail();

        // One dialog is reused by onLoaded and onRefreshed, and each of them resets its text, type
        // and listeners before showing it.
        dialog = CommonDialog.newInstance(context);
        // 接收选中的车主列表
        rxManager.add(RxBus.getInstance().observe(OrderMemberList.class)
                .filter(new Func1<OrderMemberList, Boolean>() {
                    // Events with a null member list are dropped, so this subscription never sets
                    // selectedMembers to null.
                    @Override
                    public Boolean call(OrderMemberList orderMemberList) {
                        return orderMemberList.getMembers() != null;
                    }
                }).subscribe(new Action1<OrderMemberList>() {
                    @Override
                    public void call(OrderMemberList orderMemberList) {
                        // Each event replaces the selection list object rather than merging into
                        // it. This is the list that cancel and confirm later send.
                        selectedMembers = orderMemberList.getMembers();
                    }
                }));


    }

    private OrderMemberCheckAdapter memberAdapter;
    /**
     * Builds a new adapter over the current members list on every detail load. isAppointNow is
     * true only for order_type "1", the state where the confirm/cancel row is shown.
     */
    private void setupRecyclerView(boolean isAppointNow) {
        memberAdapter = new OrderMemberCheckAdapter(context, members, isAppointNow);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, recyclerView);
        // Reloads come back here, so the margin is added only once.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL, (int) DensityUtils.dp2px(context, 15f)));
        }
        recyclerView.setHasFixedSize(true);//固定大小
        recyclerView.setAdapter(memberAdapter);
        // Refresh and load-more are off because the whole owner list comes from the single detail
        // response.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    private String orderId;
    private List<OrderMemberBean> members = new ArrayList<>();
    private List<OrderMemberBean> selectedMembers = new ArrayList<>();
    @Override
    protected void onViewClicked(View v) {
        // Cancel and confirm send both the selected owners and the full list. Goto-confirm, shown
        // only for type "2", sends just the full list.
        if(v.getId() == cancelButton.getId()){
            // 不符合
            ((OrderSelectPresenter) presenter).cancelMyOrder(selectedMembers, members, orderId);
        }else if(v.getId() == confirmButton.getId()){
            // 确认工单
            ((OrderSelectPresenter) presenter).confirmMyOrder(selectedMembers, members, orderId);
        }else if(v.getId() == gotoConfirmButton.getId()){
            ((OrderSelectPresenter) presenter).sureMyOrder(members, orderId);
        }
    }



    private void loadOrderDetail() {
        CommonSubscriber<StateOrderBean> commonSubscriber = new CommonSubscriber<>(new SubscriberListener<StateOrderBean>() {
            @Override
            public void onNext(StateOrderBean bean) {
                // A null or empty bean counts as a failure and shows the error state instead of
                // binding.
                if (ObjectUtils.isNotEmpty(bean)) {
                    statusContent();
                    bindOrder(bean);
                }else{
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
        SelectorderMethods.getInstance().getPendOrderDetail(commonSubscriber,2, orderId);
        // The request subscriber joins the RxBus subscription in the same rxManager set.
        rxManager.add(commonSubscriber);
    }

    private CommonDialog dialog;
    private void bindOrder(StateOrderBean bean) {
        userTypeImage.setImageResource(R.mipmap.icon_logo_goods);
        // When there is no face URL, a local placeholder is drawn in the same round style.
        if (!ObjectUtils.isEmpty(bean.getFace())) {
            ImageLoaderUtils.displayRound(logoImage, bean.getFace());
        } else {
            ImageLoaderUtils.displayRound(logoImage, R.mipmap.loadingview_empty);
        }
        setTextView(nameText, bean.getNickname());
        // Status value 3 shows the real-name icon, and yyzz_status 3 shows the licence icon; any
        // other value hides it.
        if (bean.getStatus() == 3) {
            authStatusImage.setVisibility(View.VISIBLE);
        } else {
            authStatusImage.setVisibility(View.GONE);
        }
        if (bean.getYyzz_status() == 3) {
            licenseStatusImage.setVisibility(View.VISIBLE);
        } else {
            licenseStatusImage.setVisibility(View.GONE);
        }
        // The count is wrapped before the label, so num 3 shows "(3)接单". Type "2" replaces this
        // text below.
        acceptButton.setText("(" + bean.getNum() + ")接单");
        getNavigationBar().setTitle(EnumConstants.OrderStatus.get(bean.getOrder_type()));

        // Type "1" shows confirm and cancel, type "2" shows only goto-confirm, and type "4" shows
        // neither.
        if (StringUtils.isEqual(bean.getOrder_type(), "1")) {
            buttonsLayout.setVisibility(View.VISIBLE);
            gotoConfirmButton.setVisibility(View.GONE);
        } else if (StringUtils.isEqual(bean.getOrder_type(), "2")) {
            buttonsLayout.setVisibility(View.GONE);
            gotoConfirmButton.setVisibility(View.VISIBLE);
            acceptButton.setText("交易中");
            // For type "2" the whole owner list is treated as chosen: the selection list is
            // emptied and then pointed at the members list object.
            selectedMembers.clear();
            selectedMembers = members;
        } else if (StringUtils.isEqual(bean.getOrder_type(), "4")) {
            buttonsLayout.setVisibility(View.GONE);
            gotoConfirmButton.setVisibility(View.GONE);
        }


        setTextView(timeText, bean.getCreatetime());

        setTextView(startAddressText, bean.getStart_address());
        setTextView(endAddressText, bean.getEnd_address());
        // The raw value is joined to the unit, so a distance of 12.5 shows as "12.5公里".
        setTextView(distanceText, bean.getDistance() + "公里");
        setTextView(leftInfoText, bean.getGoods_type() + " " + bean.getWeight());
        // The three fields are joined with single spaces, for example car type, length and needed
        // count as "A 9.6 2".
        setTextView(rightInfoText, bean.getCar_type() + " " + bean.getCar_long() + " " + bean.getGoods_need_num());

        // This must run before the owner block below, which uses the adapter built here.
        setupRecyclerView(StringUtils.isEqual(bean.getOrder_type(), "1"));

        // With owners present, members is replaced by the response list and the new adapter is
        // filled from it.
        if(ObjectUtils.isNotEmptyList(bean.getPeople())) {
            memberAdapter.clear();
            members.clear();
            members = bean.getPeople();
            memberAdapter.addAll(members);
        }else{
            // With no owners, the list is emptied and both button areas are hidden, overriding the
            // order_type choice above. members keeps its earlier contents.
            memberAdapter.clear();
            buttonsLayout.setVisibility(View.GONE);
            gotoConfirmButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLoaded() {
        // Two-button dialog. Neither button stays on the dialog: one leaves the screen and the
        // other reloads the order.
        dialog.setText("恭喜您，找到合适车源");
        dialog.setDialogType(CommonDialog.TYPE.CANCELANDSURE);
        dialog.setSubmitText("发布资源");
        dialog.setCancelText("返回订单");
        // The "发布资源" button closes the dialog and leaves the screen.
        dialog.setSubmit(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        // The "返回订单" button closes the dialog and fetches the detail again, so the buttons and
        // list follow the new order state.
        dialog.setCancel(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                loadOrderDetail();
            }
        });
        dialog.show(getSupportFragmentManager(), "CommonDialog");
    }

    @Override
    public void onRefreshed() {
        // Single-button dialog whose only action closes it and leaves the screen.
        dialog.setText("恭喜您，车源信息已经取消");
        dialog.setDialogType(CommonDialog.TYPE.SURE);
        dialog.setSubmitText("关闭");
        dialog.setSubmit(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialog.show(getSupportFragmentManager(), "CommonDialog");
    }

    @Override
    public void onEmpty() {
        // Reloads the detail after the toast so the screen rebinds to the order's new type.
        showToastMsg("确认成功");
        loadOrderDetail();
    }
}
