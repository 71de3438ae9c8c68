/*
 * Lets the user pick one of their team's drivers for an order and submit the take-order request.
 * The order id arrives in the "ORDERID" extra. The driver list loads from getMyTeamDrivers into a
 * DriverListAdapter, and pull to refresh reloads it. The adapter posts the tapped driver's id
 * under "CAR_LIST_ID", which this screen keeps in selectedDriverId. On confirm, submitOrder sends
 * both ids; on success it posts "ORDER_COUNT_CHANGE" and "GET_ORDER_SUCCESS", then closes.
 */
package com.welrara.expressdelivery.goods;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.recycler.RecyclerLayoutHelper;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.result.TeamDriverBean;
import com.common.retrofit.methods.SelectorderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.DensityUtils;
import com.common.utils.ObjectUtils;
import com.common.utils.PreferenceUtils;
import com.common.widget.DividerDecoration.MarginDecoration;
import com.common.widget.recyclerview.refresh.recycleview.XRecyclerView;
import com.welrara.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 接单选择车辆
 */
public class UserCarsListActivity extends BaseMvpActivity {
    private XRecyclerView carList;
    private Button confirmButton;
    private TextView serviceText;

    private ArrayList<TeamDriverBean> cars = new ArrayList<>();
    private DriverListAdapter adapter;

    private String orderId;
    private String selectedDriverId;

    @Override
    protected void setNavigation() {
        setNavigationBack("选择车辆");

        orderId = getIntent().getStringExtra("ORDERID");
    }

    @Override
    protected BasePresenter createPresenterInstance() {
        // No presenter is used; both requests go straight through SelectorderMethods.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_btn_refresh;
    }

    @Override
    protected void onViewCreated() {
        statusLoading();

        carList = findViewById(R.id.recyclerview);
        confirmButton = findViewById(R.id.btn_complete);
    }

    private void initServiceText() {
        serviceText = findViewById(R.id.tv_kefu);
        // The service phone number is read from preferences under "KEFU_PHONE" and shown exactly
        // as stored.
        serviceText.setText(PreferenceUtils.getString(context, "KEFU_PHONE"));
    }

    @Override
    protected void doLogicFunc() {
        /* 客服电话 */
        initServiceText();

        /* 初始化车辆列表 */
        initList();

        loadCars();

        attachClickListener(confirmButton);

        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue taggedValue) {
                if (ObjectUtils.isKeyMatch(taggedValue, "CAR_LIST_ID")) {
                    // An empty value leaves the previous selection in place.
                    if (ObjectUtils.isNotEmpty(taggedValue.getValue())) {
                        selectedDriverId = (String) taggedValue.getValue();
                    }
                }
            }
        }));
    }

    private void initList() {
        adapter = new DriverListAdapter(context, cars);

        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, carList);
        carList.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL, (int) DensityUtils.dp2px(context, 0.5f)));
        carList.setHasFixedSize(true);
        carList.setAdapter(adapter);
        carList.setLoadingMoreProgressStyle(2);
        carList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadCars();
            }

            // Load more does nothing, because the whole list arrives in one request.
            @Override
            public void onLoadMore() {
            }
        });
    }

    private void loadCars() {
        CommonSubscriber<List<TeamDriverBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object data) {
                carList.refreshComplete();
                ArrayList<TeamDriverBean> beans = (ArrayList<TeamDriverBean>) data;
                // Only a non-empty reply replaces the rows. An empty reply shows the empty state
                // but leaves the old rows in the adapter.
                if (ObjectUtils.isNotEmptyList(beans)) {
                    adapter.clear();

                    // cars now points at the new list, and the adapter's rows come from addAll
                    // rather than from the list given to its constructor.
                    cars = beans;
                    adapter.addAll(cars);
                    statusContent();
                } else {
                    statusEmpty();
                }
            }

            @Override
            public void onError(String msg, int code) {
                carList.refreshComplete();
                statusError();
            }
        });
        SelectorderMethods.getInstance().getMyTeamDrivers(subscriber);
        rxManager.add(subscriber);
    }

    private void submitOrder() {
        // No request is sent until a driver has been tapped. selectedDriverId survives list
        // refreshes, so a driver chosen before a refresh still counts.
        if (ObjectUtils.isEmpty(selectedDriverId)) {
            showToastMsg("请选择车辆");
        } else {
            showProgressingDialog();
            CommonSubscriber<String> subscriber = new CommonSubscriber<>(new SubscriberListener() {
                @Override
                public void onNext(Object data) {
                    dismissProgressDialog();
                    // Both events are posted before finish. GoodsDetailActivity listens for
                    // "GET_ORDER_SUCCESS" and disables its take button when it arrives.
                    RxBus.getInstance().post(new TaggedValue("ORDER_COUNT_CHANGE", true));

                    //接单成功
                    RxBus.getInstance().post(new TaggedValue("GET_ORDER_SUCCESS", true));

                    finish();
                    showToastMsg("接单成功");
                }

                @Override
                public void onError(String msg, int code) {
                    dismissProgressDialog();
                    showToastMsg(msg);
                }
            });
            SelectorderMethods.getInstance().getOrder(subscriber, orderId, selectedDriverId);
            rxManager.add(subscriber);
        }
    }

    @Override
    protected void onViewClicked(View v) {
        // confirmButton is the only view registered for clicks, so every click here submits.
        submitOrder();
    }
}
