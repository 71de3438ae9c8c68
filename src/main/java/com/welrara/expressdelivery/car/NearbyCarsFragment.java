/*
 * Lists car orders near the device's stored location page by page, with the same paging pattern as
 * the cross-province list. doLogicFunc shows the list, sends the first request and only then
 * builds the adapter and loading listener, so the first answer needs the adapter to be set by the
 * time its callback runs. Each request needs a non-zero latitude and longitude from DataCenter and
 * sends them as one comma-joined string with the page number. The paging fields mPageIndex,
 * mIsRefreshOrLoadMore and mIsHasNoData are shared by the listener callbacks and the answer
 * handlers in loadNearbyOrders.
 */
package com.welrara.expressdelivery.car;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.recycler.RecyclerLayoutHelper;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpFragment;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.OrderBean;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.DensityUtils;
import com.common.utils.ObjectUtils;
import com.common.widget.DividerDecoration.MarginDecoration;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.recycleview.XRecyclerView;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.UserTypeChooseActivity;
import com.welrara.expressdelivery.goods.GoodsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近车源列表
 */
public class NearbyCarsFragment extends BaseMvpFragment {
    private XRecyclerView listView;//车源列表
    private GoodsAdapter adapter;
    private ArrayList<OrderBean> orders = new ArrayList<>();//车源
    /**
     * Holds the user-type dialog from an item click so userTypeListener can dismiss it.
     */
    private CommonDialog dialog;

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_area_refresh;
    }

    @Override
    protected void onViewCreated(View rootView) {
        statusLoading();
        listView = rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected void doLogicFunc() {
        // The list is made visible before the first load.
        listView.setVisibility(View.VISIBLE);
        loadNearbyOrders();
        setupList();
    }

    @Override
    protected void onViewClicked(View view) {
    }


    private void setupList() {
        adapter = new GoodsAdapter(context, orders, false);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, listView);
        listView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL, (int) DensityUtils.dp2px(context, 15)));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                mIsRefreshOrLoadMore = 0;
                loadNearbyOrders();
            }

            @Override
            public void onLoadMore() {
                // When the last answer set mIsHasNoData, load-more closes its spinner and sends
                // nothing.
                if (mIsHasNoData) {
                    listView.loadMoreComplete();
                    listView.setNoMore(true);
                } else {
                    // The page is raised before the request, and a failed request or a missing
                    // location lowers it again.
                    mPageIndex++;
                    mIsRefreshOrLoadMore = 1;
                    loadNearbyOrders();
                }
            }
        });
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                OrderBean orderBean = (OrderBean) data;
                // A false getIsCarType opens CarsDetailActivity with the order number, and a true
                // one shows the user-type dialog instead.
                if (!DataCenter.getInstance().getIsCarType()) {
                    Intent detail = new Intent(context, CarsDetailActivity.class);
                    detail.putExtra("ID", orderBean.getOrder_no());
                    startActivity(detail);
                } else
                    dialog = showUserTypeDialog("货主" + getString(R.string.string_usertype_tips), userTypeListener);
            }
        });
    }

    private void loadNearbyOrders() {
        // A latitude or longitude of exactly 0 counts as no location. No request is sent, and it
        // ends as a failed request does: spinners closed, the error state on a refresh, the page
        // lowered again on a load-more.
        if (DataCenter.getInstance().getLatitude() == 0 || DataCenter.getInstance().getLongitude() == 0) {
            listView.refreshComplete();
            listView.loadMoreComplete();
            if (mIsRefreshOrLoadMore == 0)
                statusError();
            else
                mPageIndex--;
            showToastMsg("当前位置信息为空");
            return;
        }
        CommonSubscriber<List<OrderBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object data) {
                ArrayList<OrderBean> pageOrders = (ArrayList<OrderBean>) data;
                // The load-more spinner closes on every answer. Closing the refresh spinner and
                // clearing the rows happen only in refresh mode, and an empty load-more page
                // leaves the rows as they are.
                listView.loadMoreComplete();
                if (mIsRefreshOrLoadMore == 0) {
                    listView.refreshComplete();
                    adapter.clear();
                }
                if (ObjectUtils.isNotEmptyList(pageOrders)) {
                    orders = pageOrders;
                    adapter.addAll(orders);
                    statusContent();
                } else {
                    if (mIsRefreshOrLoadMore == 0)
                        statusEmpty();
                }
                // An answer under 10 rows marks the end: 4 rows sets mIsHasNoData, while a full 10
                // lets the next load-more ask again.
                mIsHasNoData = pageOrders.size() < 10;
                listView.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError(String msg, int code) {
                listView.refreshComplete();
                listView.loadMoreComplete();
                dismissProgressDialog();
                // A failed load-more keeps the current rows and lowers the page again. Only a
                // failed refresh shows the error state.
                if (mIsRefreshOrLoadMore == 0)
                    statusError();
                else
                    mPageIndex--;
                showToastMsg(msg);
            }
        });
        // The location is latitude then longitude joined by a comma, so 30.5 and 114.3 give
        // "30.5,114.3".
        String location = DataCenter.getInstance().getLatitude()+","+DataCenter.getInstance().getLongitude();
        OrderMethods.getInstance().getCarsNearList(subscriber,location, mPageIndex);
        rxManager.add(subscriber);
    }

    /**
     * Dismisses the dialog set by the item click and opens UserTypeChooseActivity, so an item
     * click must have set dialog first.
     */
    private DebouncedClickListener userTypeListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View view) {
            dialog.dismiss();
            gotoActivity(UserTypeChooseActivity.class);
        }
    };
}
