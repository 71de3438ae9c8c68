/*
 * Shows a paged list of the user's own goods orders, with pull-to-refresh, load-more and delete on
 * each row. doLogicFunc builds the adapter and loads page 1. The base fields mPageIndex,
 * mIsRefreshOrLoadMore and mIsHasNoData link the listeners to the response: refresh resets to page
 * 1 in mode 0, load-more steps the page up in mode 1, and the response clears the list only in
 * mode 0 before appending. The delete button calls deleteMyOrder and removes the row only on
 * success.
 */
package com.welrara.expressdelivery.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.recycler.RecyclerLayoutHelper;
import com.common.retrofit.entity.result.OrderBean;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.DensityUtils;
import com.common.utils.ObjectUtils;
import com.common.widget.DividerDecoration.MarginDecoration;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.recycleview.XRecyclerView;
import com.common.widget.recyclerview.refresh.recycleview.swipemenu.SwipeMenuRecycler;
import com.welrara.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;

public class MyGoodsListActivity extends BaseMvpActivity {

    private SwipeMenuRecycler recyclerView;
    private OrderSourceAdapter adapter;
    private ArrayList<OrderBean> orders = new ArrayList<>();

    @Override
    protected BasePresenter createPresenterInstance() {
        // No presenter; requests go straight through OrderMethods.
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("货源信息");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_swipe_refresh;
    }

    @Override
    protected void onViewCreated() {
        statusLoading();
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    protected void doLogicFunc() {
        setupAdapter();
        mPageIndex = 1;
        mIsRefreshOrLoadMore = 0;
        loadOrders();
    }

    private void setupAdapter() {
        adapter = new OrderSourceAdapter(context, orders, true);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, recyclerView);
        recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL, (int) DensityUtils.dp2px(context, 15.0F)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new CommonAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(CommonAdapter adapter, View view, final int position) {
                // The bean is read from the adapter's current data at the clicked position, so it
                // reflects earlier removals.
                OrderBean orderBean = (OrderBean) adapter.mData.get(position);
                if (view.getId() == R.id.btn_delete) {

                    // Only the delete button is handled; clicks on other child views are ignored.
                    deleteOrder(orderBean.getOrder_no(), position);
                }
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                mIsRefreshOrLoadMore = 0;
                loadOrders();
            }

            @Override
            public void onLoadMore() {
                // Once the last page came back short, load-more sends no request and only stops
                // the spinner and shows the no-more footer.
                if (mIsHasNoData) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setNoMore(true);
                } else {
                    // The page and mode must be set before loadOrders, because the response
                    // handler reads the mode to decide whether to clear.
                    mPageIndex += 1;
                    mIsRefreshOrLoadMore = 1;
                    loadOrders();
                }
            }
        });
    }


    private void loadOrders() {
        CommonSubscriber subscriber = new CommonSubscriber<ArrayList<OrderBean>>(new SubscriberListener<ArrayList<OrderBean>>() {
            @Override
            public void onNext(ArrayList<OrderBean> orderBeans) {
                // Load-more is always completed, while refresh completion and clearing happen only
                // in mode 0, so load-more pages append.
                recyclerView.loadMoreComplete();
                if (mIsRefreshOrLoadMore == 0) {
                    recyclerView.refreshComplete();
                    adapter.clear();
                }
                if (ObjectUtils.isNotEmptyList(orderBeans)) {
                    orders = orderBeans;
                    adapter.addAll(orders);
                    statusContent();
                } else if (mIsRefreshOrLoadMore == 0) {
                    statusEmpty();
                }
                // For example, a page of 10 rows keeps load-more enabled, while 7 rows or null
                // marks the end.
                mIsHasNoData = orderBeans == null || orderBeans.size() < 10;
                recyclerView.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError(String msg, int code) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // A failed load-more keeps the current rows on screen and steps the page back, so the
                // next load-more asks for it again. Only a failed first page or refresh switches to
                // the error state.
                if (mIsRefreshOrLoadMore == 0) {
                    statusError();
                } else {
                    mPageIndex -= 1;
                }
                dismissProgressDialog();
                showToastMsg(msg);
            }
        });
        OrderMethods.getInstance().getMyGoodsList(subscriber, mPageIndex);
        rxManager.add(subscriber);
    }


    /**
     * position is captured at click time and used as the index to remove once the server succeeds.
     */
    private void deleteOrder(String orderId, final int position) {
        showProgressingDialog();
        CommonSubscriber subscriber = new CommonSubscriber<List<String>>(new SubscriberListener<List<String>>() {
            @Override
            public void onNext(List<String> callbackBeanList) {
                dismissProgressDialog();

                adapter.remove(position);
            }

            @Override
            public void onError(String msg, int code) {
                dismissProgressDialog();
                // On failure the row stays and only the message is shown.
                showToastMsg(msg);
            }
        });
        OrderMethods.getInstance().deleteMyOrder(subscriber, orderId, 1);
        rxManager.add(subscriber);
    }
}
