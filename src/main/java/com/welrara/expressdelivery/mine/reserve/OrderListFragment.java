/*
 * Loads one tab's orders page by page into a swipe-menu list with pull-to-refresh and load-more.
 * The tab number from the arguments sets both the adapter's status and the status sent with each
 * request. Every request goes through requestOrders. The shared fields mPageIndex and
 * mIsRefreshOrLoadMore are set just before each call and tell the response handler whether to
 * replace or extend the list. Deleting a row sends a request first and removes the row only when
 * that request succeeds.
 */
package com.welrara.expressdelivery.mine.reserve;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.utils.DensityUtils;
import com.common.mvp.BaseMvpFragment;
import com.common.mvp.BasePresenter;
import com.common.recycler.RecyclerLayoutHelper;
import com.common.retrofit.entity.result.StateOrderBean;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.methods.SelectorderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.common.widget.DividerDecoration.MarginDecoration;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.recycleview.XRecyclerView;
import com.common.widget.recyclerview.refresh.recycleview.swipemenu.SwipeMenuRecycler;
import com.welrara.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约中订单
 */
public class OrderListFragment extends BaseMvpFragment {

    private SwipeMenuRecycler recyclerView;
    private OrderAdapter adapter;

    private int position;
    private ArrayList<StateOrderBean> orders = new ArrayList<>();

    @Override
    protected void initParams() {
        if (getArguments() != null) {
            // A missing key falls back to 1, the first tab's value; with no arguments at all the
            // field stays 0.
            position = getArguments().getInt("FRAGMENT_POSITION", 1);
        }
    }

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_swipe_refresh;
    }

    @Override
    protected void onViewCreated(View view) {

        // The loading state stays until the first response switches it to content, empty or error.
        statusLoading();
        recyclerView = view.findViewById(R.id.recyclerview);
    }

    @Override
    protected void doLogicFunc() {

        // setupList must run before the first request, because it gives the adapter the tab number
        // before requestOrders changes position from 3 to 4.
        setupList();

        mPageIndex = 1;
        // mIsRefreshOrLoadMore 0 replaces the list; 1 appends a page to it.
        mIsRefreshOrLoadMore = 0;
        requestOrders();
    }

    private void setupList() {

        adapter = new OrderAdapter(context, orders, position);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, recyclerView);
        recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL, (int) DensityUtils.dp2px(context, 15.0f), true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new CommonAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(CommonAdapter adapter, View childView, final int pos) {

                // The bean is read from the adapter's own data at the tapped position, not from
                // the orders field, which holds only the last page received.
                final StateOrderBean bean = (StateOrderBean) adapter.mData.get(pos);
                if (childView.getId() == R.id.btn_delete) {
                    deleteOrder(bean.getOrder_no(), pos);
                }

            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh starts again from page 1 in replace mode.
                mPageIndex = 1;
                mIsRefreshOrLoadMore = 0;
                requestOrders();
            }

            @Override
            public void onLoadMore() {
                // mIsHasNoData comes from the previous response, so no request is sent past the
                // final page.
                if (mIsHasNoData) {//最后一页
                    recyclerView.loadMoreComplete();
                    recyclerView.setNoMore(true);
                    return;
                }
                mPageIndex++;
                mIsRefreshOrLoadMore = 1;
                requestOrders();
            }
        });
    }

    private void requestOrders() {

        CommonSubscriber subscriber = new CommonSubscriber<>(new SubscriberListener<ArrayList<StateOrderBean>>() {
            @Override
            public void onNext(ArrayList<StateOrderBean> pageOrders) {

                // Both loading indicators stop, whichever mode sent the request; only a refresh
                // clears the old rows before the new page is added.
                recyclerView.loadMoreComplete();
                if (mIsRefreshOrLoadMore == 0) {
                    recyclerView.refreshComplete();
                    adapter.clear();
                }

                if (ObjectUtils.isNotEmptyList(pageOrders)) {
                    orders = pageOrders;
                    adapter.addAll(orders);
                    statusContent();
                } else if (mIsRefreshOrLoadMore == 0) {
                    statusEmpty();
                }
                // A page shorter than 10 is treated as the last one. For example, 7 orders stop
                // load-more, while exactly 10 allow one more request, which may come back empty.
                mIsHasNoData = pageOrders == null || pageOrders.size() < 10;
                recyclerView.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError(String msg, int code) {

                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                dismissProgressDialog();
                // A failed load-more keeps the current list, shows the message and steps the page
                // back, so the next load-more asks for it again.
                if (mIsRefreshOrLoadMore == 0) statusError();
                else mPageIndex--;
                showToastMsg(msg);
            }
        });

        // The third tab's number 3 is sent as "4". Because the field itself changes, later
        // requests send 4 with no further mapping, while the adapter keeps the 3 it got earlier.
        if (position == 3) {
            position = 4;
        }
        SelectorderMethods.getInstance().getPendOrderList(subscriber, position + "", mPageIndex);
        // Registered with the base class's rxManager along with the fragment's other
        // subscriptions.
        rxManager.add(subscriber);
    }

    private void deleteOrder(String id, final int index) {

        showProgressingDialog();

        CommonSubscriber<List<String>> subscriber = new CommonSubscriber<>(new SubscriberListener<List<String>>() {
            @Override
            public void onNext(List<String> result) {
                dismissProgressDialog();
                // index is the row position captured at tap time; the row is removed only after
                // the server confirms the delete.
                adapter.remove(index);
            }

            @Override
            public void onError(String msg, int code) {

                dismissProgressDialog();
                // On failure the row stays and the server's message is shown.
                showToastMsg(msg);
            }
        });
        OrderMethods.getInstance().deleteMyOrder(subscriber, id, 2);
        rxManager.add(subscriber);
    }

}
