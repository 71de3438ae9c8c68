/*
 * Shows the detail of one pending order, picked by the intent extra "ID", and lets the user
 * cancel, confirm or go-confirm the people attached to it. doLogicFunc sets the fixed texts, wires
 * the three buttons, starts loadOrderDetail and subscribes to OrderMemberList events on RxBus.
 * Each response redraws the header, chooses buttons by order_type and rebuilds the member list. A
 * click hands selectedMembers, members and orderId to OrderSelectPresenter. The view callbacks
 * onLoaded, onRefreshed and onEmpty report the outcome with the shared dialog or a toast, and
 * every path except leaving the screen reloads the detail.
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

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class MyCarsSourceDetailActivity extends BaseMvpActivity implements StatusContract.View {

    private ImageView logoImage, userTypeImage;
    private TextView nameText, tipsText, timeText;
    private ImageView licenseStatusImage, authStatusImage;
    private TextViewDrawable startAddressText, endAddressText, distanceText;
    private ImageView leftImage, rightImage;
    private TextView leftInfoText, rightInfoText;
    private XRecyclerView recyclerView;
    private TextView acceptText;
    private Button confirmButton, cancelButton, gotoConfirmButton;
    private LinearLayout buttonLayout;

    /**
     * Read once in setNavigation and reused by every detail load and presenter call.
     */
    private String orderId;
    private OrderMemberAdapter adapter;
    /**
     * Rows of the latest detail; replaced by the response's people list whenever that list is
     * non-empty.
     */
    private List<OrderMemberBean> members = new ArrayList<>();
    /**
     * Replaced by each OrderMemberList posted on RxBus; for order type 2, showOrderDetail points
     * it at the members list instead.
     */
    private List<OrderMemberBean> selectedMembers = new ArrayList<>();
    /**
     * One instance shared by onLoaded and onRefreshed; each sets the text, type and listeners
     * again before showing it.
     */
    private CommonDialog dialog;

    @Override
    protected BasePresenter createPresenterInstance() {
        // Delegates to createPresenter so the base presenter field holds an OrderSelectPresenter,
        // which onViewClicked casts to.
        return createPresenter();
    }

    protected OrderSelectPresenter createPresenter() {
        return new OrderSelectPresenter();
    }

    @Override
    protected void setNavigation() {
        setNavigationBack();
        orderId = StringUtils.nullToEmpty(getIntent().getStringExtra("ID"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cars_source_detail;
    }

    @Override
    protected void onViewCreated() {
        // The loading state stays until loadOrderDetail's response switches to content or error.
        statusLoading();
        logoImage = findViewById(R.id.iv_logo);
        userTypeImage = findViewById(R.id.iv_user_type);
        nameText = findViewById(R.id.tv_name);
        tipsText = findViewById(R.id.tv_tips);
        authStatusImage = findViewById(R.id.iv_user_l);
        licenseStatusImage = findViewById(R.id.iv_user_ll);
        timeText = findViewById(R.id.tv_time);
        startAddressText = findViewById(R.id.tv_addr_start);
        endAddressText = findViewById(R.id.tv_addr_end);
        distanceText = findViewById(R.id.tv_addr_distance);
        leftImage = findViewById(R.id.iv_left);
        leftInfoText = findViewById(R.id.tv_left_info);
        rightImage = findViewById(R.id.iv_right);
        rightInfoText = findViewById(R.id.tv_right_info);
        recyclerView = findViewById(R.id.recycler);
        acceptText = findViewById(R.id.btn_accept);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        gotoConfirmButton = findViewById(R.id.btn_goto_confirm);
        buttonLayout = findViewById(R.id.ll_buttons);
    }

    @Override
    protected void doLogicFunc() {
        tipsText.setText("“来自货主预约订单”");
        cancelButton.setText("取消");
        confirmButton.setText("确认");
        gotoConfirmButton.setText("确认");
        attachClickListener(confirmButton);
        attachClickListener(cancelButton);
        attachClickListener(gotoConfirmButton);
        // Default until the detail arrives: the cancel/confirm row is shown and the go-confirm
        // button is hidden; showOrderDetail changes this by order type.
        buttonLayout.setVisibility(View.VISIBLE);
        gotoConfirmButton.setVisibility(View.GONE);

        loadOrderDetail();

        dialog = CommonDialog.newInstance(context);
        // Events whose member list is null are filtered out, so this path never sets
        // selectedMembers to null; the subscription goes into rxManager alongside the load
        // subscribers.
        final Subscription event = RxBus.getInstance()
                .observe(OrderMemberList.class)
                .filter(new Func1<OrderMemberList, Boolean>() {
                    @Override
                    public Boolean call(OrderMemberList orderMemberList) {
                        return orderMemberList.getMembers() != null;
                    }
                })
                .subscribe(new Action1<OrderMemberList>() {
                    @Override
                    public void call(OrderMemberList orderMemberList) {
                        selectedMembers = orderMemberList.getMembers();
                    }
                });
        rxManager.add(event);

    }

    /**
     * 列表
     */
    private void setupRecycler(boolean selectable) {

        // Called on every detail load, including the reloads after the dialogs close. selectable is
        // true only for order type 1.
        adapter = new OrderMemberAdapter(context, members, selectable);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, recyclerView);
        // Reloads come back here, so the margin is added only once.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL, (int) DensityUtils.dp2px(context, 15.0F)));
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    protected void onViewClicked(View view) {
        // Cancel and confirm send both the chosen members and the full list, while go-confirm
        // sends only the full list.
        if (view.getId() == cancelButton.getId()) {
            // 取消
            ((OrderSelectPresenter) presenter).cancelMyOrder(selectedMembers, members, orderId);
        } else if (view.getId() == confirmButton.getId()) {
            // 确认
            ((OrderSelectPresenter) presenter).confirmMyOrder(selectedMembers, members, orderId);
        } else if (view.getId() == gotoConfirmButton.getId()) {
            // 去确认
            ((OrderSelectPresenter) presenter).sureMyOrder(members, orderId);
        }
    }

    private void loadOrderDetail() {
        // A null or empty bean and a request failure both end in the error state; only a failure
        // also closes the progress dialog and shows the message.
        CommonSubscriber subscriber = new CommonSubscriber<StateOrderBean>(new SubscriberListener<StateOrderBean>() {
            @Override
            public void onNext(StateOrderBean bean) {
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
        SelectorderMethods.getInstance().getPendOrderDetail(subscriber, 1, orderId);
        rxManager.add(subscriber);
    }

    private void showOrderDetail(StateOrderBean bean) {
        userTypeImage.setImageResource(R.mipmap.icon_logo_car);
        // Falls back to a local placeholder when the bean has no face image.
        if (!ObjectUtils.isEmpty(bean.getFace())) {
            ImageLoaderUtils.displayRound(logoImage, bean.getFace());
        } else {
            ImageLoaderUtils.displayRound(logoImage, R.mipmap.loadingview_empty);
        }
        setTextView(nameText, bean.getNickname());
        // A status of 3 shows the badge and any other value hides it; yyzz_status controls the
        // license badge the same way.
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
        // For example, num 5 gives "(5)接单"; order type 2 overwrites this with "交易中".
        acceptText.setText("(" + bean.getNum() + ")" + "接单");
        getNavigationBar().setTitle(EnumConstants.OrderStatus.get(bean.getOrder_type()));
        // Type 1 shows the cancel/confirm row, type 2 only the go-confirm button, and type 4
        // neither; any other type keeps the visibility that was set before.
        if (StringUtils.isEqual(bean.getOrder_type(), "1")) {
            buttonLayout.setVisibility(View.VISIBLE);
            gotoConfirmButton.setVisibility(View.GONE);
        } else if (StringUtils.isEqual(bean.getOrder_type(), "2")) {
            buttonLayout.setVisibility(View.GONE);
            gotoConfirmButton.setVisibility(View.VISIBLE);
            acceptText.setText("交易中");
            // Empties the list object that selectedMembers held, then points it at the list
            // members refers to right now, so both fields share one list.
            selectedMembers.clear();
            selectedMembers = members;
        } else if (StringUtils.isEqual(bean.getOrder_type(), "4")) {
            buttonLayout.setVisibility(View.GONE);
            gotoConfirmButton.setVisibility(View.GONE);
        }

        setTextView(timeText, bean.getCreatetime());
        setTextView(startAddressText, bean.getStart_address());
        setTextView(endAddressText, bean.getEnd_address());
        // For example, a distance of 12 shows as "12公里".
        setTextView(distanceText, bean.getDistance() + "公里");
        setTextView(leftInfoText, bean.getGoods_type() + " " + bean.getWeight());
        setTextView(rightInfoText, bean.getCar_type() + " " + bean.getCar_long() + " " + bean.getGoods_need_num());
        // Rows can be selected only when order_type is "1".
        setupRecycler(StringUtils.isEqual(bean.getOrder_type(), "1"));

        // With no people, the list is emptied and both button areas are hidden, whatever the order
        // type.
        if (ObjectUtils.isNotEmptyList(bean.getPeople())) {
            adapter.clear();
            members = bean.getPeople();
            adapter.addAll(members);
        } else {
            adapter.clear();
            buttonLayout.setVisibility(View.GONE);
            gotoConfirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaded() {
        // The submit button ("发布资源") closes the dialog and leaves the screen, and the cancel
        // button ("返回订单") closes it and reloads the detail.
        dialog.setText("恭喜您，找到合适货源");
        dialog.setDialogType(CommonDialog.TYPE.CANCELANDSURE);
        dialog.setSubmitText("发布资源");
        dialog.setCancelText("返回订单");
        dialog.setSubmit(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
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
        // A single-button dialog; closing it reloads the detail so the screen shows the cancelled
        // state.
        dialog.setText("恭喜您，货源信息已经取消");
        dialog.setDialogType(CommonDialog.TYPE.SURE);
        dialog.setSubmitText("关闭");
        dialog.setSubmit(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                loadOrderDetail();
            }
        });
        dialog.show(getSupportFragmentManager(), "CommonDialog");
    }

    @Override
    public void onEmpty() {
        // No dialog here; a toast and a reload only.
        showToastMsg("确认成功");
        loadOrderDetail();
    }
}
