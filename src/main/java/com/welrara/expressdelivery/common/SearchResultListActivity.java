/*
 * Lists goods (type 1) or vehicles (type 2) near a location given by the "LOCATIONCODE" extra,
 * with "LOCATIONSTR" used as the title, and pages through OrderMethods. The loading listener sets
 * mPageIndex and mIsRefreshOrLoadMore, both inherited from the base activity. The subscriber reads
 * them to decide whether to replace or add rows, and it sets mIsHasNoData to stop further
 * load-mores. Row taps open a detail screen only when the DataCenter user type suits the list;
 * otherwise a dialog leads to UserTypeChooseActivity.
 */
package com.welrara.expressdelivery.common;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.utils.DensityUtils;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.recycler.RecyclerLayoutHelper;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.OrderBean;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.common.utils.StringUtils;
import com.common.widget.DividerDecoration.MarginDecoration;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.recycleview.XRecyclerView;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.car.CarsDetailActivity;
import com.welrara.expressdelivery.goods.GoodsAdapter;
import com.welrara.expressdelivery.goods.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */

public class SearchResultListActivity extends BaseMvpActivity {

    private XRecyclerView resultList;

    private GoodsAdapter resultAdapter;

    private ArrayList<OrderBean> orders = new ArrayList<>();

    private String locationCode = "", locationName = "";

    /**
     * 1 means goods and 2 means vehicles, with 1 as the default. Other values make loadOrders send
     * no request.
     */
    private int type = 1;

    @Override
    protected void setNavigation() {
        // A missing code or name becomes "". The name is used as the screen title.
        locationCode = StringUtils.nullToEmpty(getIntent().getStringExtra("LOCATIONCODE"));
        locationName = StringUtils.nullToEmpty(getIntent().getStringExtra("LOCATIONSTR"));
        type = getIntent().getIntExtra("TYPE", 1);
        setNavigationBack(locationName);
    }

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_refresh;
    }

    @Override
    protected void onViewCreated() {
        // Shows the loading state until the first response replaces it.
        statusLoading();
        resultList = findViewById(R.id.recyclerview);
    }

    @Override
    protected void doLogicFunc() {
        setupList();
        loadOrders();
    }

    private void setupList() {
        // The adapter is told whether its rows are goods (type 1) or vehicles.
        resultAdapter = new GoodsAdapter(context, orders, type == 1);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, resultList);
        // 15 dp is converted to pixels and used as the gap between rows.
        resultList.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL, (int) DensityUtils.dp2px(context, 15.0F)));
        resultList.setHasFixedSize(true);
        resultList.setAdapter(resultAdapter);
        resultList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 in mode 0 makes the next response replace every row.
                mPageIndex = 1;
                mIsRefreshOrLoadMore = 0;
                loadOrders();
            }

            @Override
            public void onLoadMore() {
                // mIsHasNoData is set by the previous response. While it is set, load-more sends
                // no request and only closes the footer.
                if (mIsHasNoData) {
                    resultList.loadMoreComplete();
                    resultList.setNoMore(true);
                } else {
                    // For example, from page 4 this asks for page 5; a failure makes onError step
                    // back to 4.
                    mPageIndex++;
                    mIsRefreshOrLoadMore = 1;
                    loadOrders();
                }
            }
        });
        resultAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( View view, Object obj, int position ) {
                OrderBean order = (OrderBean) obj;
                // Goods rows need a car-type user and vehicle rows need the other type. On a
                // match, the detail screen receives the order number as "ID"; on a mismatch, the
                // switch dialog is shown.
                if (type == 1) {
                    if (DataCenter.getInstance().getIsCarType()) {
                        Intent intent = new Intent(context, GoodsDetailActivity.class);
                        intent.putExtra("ID", order.getOrder_no());
                        startActivity(intent);
                    } else {
                        userTypeDialog = showUserTypeDialog("车主"+getString(R.string.string_usertype_tips), userTypeDialogListener);
                    }
                } else {
                    if (!DataCenter.getInstance().getIsCarType()) {
                        Intent intent = new Intent(context, CarsDetailActivity.class);
                        intent.putExtra("ID", order.getOrder_no());
                        startActivity(intent);
                    } else {
                        userTypeDialog = showUserTypeDialog("货主"+getString(R.string.string_usertype_tips), userTypeDialogListener);
                    }
                }
            }
        });
    }

    /**
     * Keeps the latest dialog so the shared listener below can dismiss it.
     */
    private CommonDialog userTypeDialog;
    private DebouncedClickListener userTypeDialogListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick( View v ) {
            // Dismisses the dialog, then sends the user to choose a user type.
            userTypeDialog.dismiss();
            gotoActivity(UserTypeChooseActivity.class);
        }
    };

    private void loadOrders() {
        // Each call builds its own subscriber. The callbacks check mIsRefreshOrLoadMore when the
        // data arrives, not when the request is sent.
        CommonSubscriber<List<OrderBean>> subscriber = new CommonSubscriber(new SubscriberListener() {

            @Override
            public void onNext( Object models ) {
                List<OrderBean> list = (ArrayList<OrderBean>) models;
                resultList.loadMoreComplete();
                // Only a refresh ends the pull animation and clears the adapter; a load-more adds
                // to what is already shown.
                if (mIsRefreshOrLoadMore == 0) {
                    resultList.refreshComplete();
                    resultAdapter.clear();
                }
                if (ObjectUtils.isNotEmptyList(list)) {
                    // orders then refers only to the page just received, and that page is added to
                    // the adapter.
                    orders = (ArrayList<OrderBean>) list;
                    resultAdapter.addAll(orders);
                    statusContent();
                } else {
                    // An empty refresh shows the empty state; an empty later page leaves the
                    // existing rows on screen.
                    if (mIsRefreshOrLoadMore == 0) {
                        statusEmpty();
                    }
                }
                // 10 is treated as the page size. For example, a page of 10 keeps load-more on,
                // while 3 rows or a null list turns it off.
                mIsHasNoData = list == null || list.size() < 10;
                resultList.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError( String errorMsg, int errorCode ) {
                resultList.refreshComplete();
                resultList.loadMoreComplete();
                // The error state is shown only for a refresh. Load-more errors leave the list, take
                // their page back so the next one asks for it again, and show a toast.
                if (mIsRefreshOrLoadMore == 0) {
                    statusError();
                } else {
                    mPageIndex--;
                }
                dismissProgressDialog();
                showToastMsg(errorMsg);
            }
        });

        // Chooses between the nearby-vehicle and nearby-goods queries by type. The subscriber is
        // added to rxManager either way.
        if(type == 2){
            //车辆
            OrderMethods.getInstance().getCarsNearList(subscriber, locationCode, mPageIndex);
        }else if(type == 1){
            //货源
            OrderMethods.getInstance().getGoodsNearList(subscriber, locationCode, mPageIndex);
        }
        rxManager.add(subscriber);
    }

}
