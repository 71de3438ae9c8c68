/*
 * Pages through the orders of one status tab. The tab code comes from the "FRAGMENT_POSITION"
 * argument and is sent as a string to getMyOrderList together with mPageIndex. The base-class
 * fields mPageIndex, mIsRefreshOrLoadMore and mIsHasNoData hold the paging state. Refreshes and
 * cancel events go back to page 1 in mode 0, a load-more moves to the next page in mode 1, and a
 * short page stops further paging. Deleting a row calls the server and then removes the row
 * locally.
 */
package com.welrara.expressdelivery.mine.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpFragment;
import com.common.mvp.BasePresenter;
import com.common.recycler.RecyclerLayoutHelper;
import com.common.retrofit.entity.result.OrderBean;
import com.common.retrofit.methods.SelectorderMethods;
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

import rx.functions.Action1;

public class OrderListFragment extends BaseMvpFragment {
    /**
     * Set to each non-empty page's list in loadOrders. Row lookups go through adapter.mData
     * instead.
     */
    private ArrayList<OrderBean> orders = new ArrayList<>();
    private OrderAdapter adapter;
    private SwipeMenuRecycler recyclerView;
    /**
     * Tab code 1 to 4, 1 when the arguments lack the key. It stays 0 when there are no arguments
     * at all.
     */
    private int fragmentPosition;

    @Override
    protected void initParams() {
        if (null != getArguments()) {
            fragmentPosition = getArguments().getInt("FRAGMENT_POSITION", 1);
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
    protected void onViewCreated(View rootView) {
        statusLoading();
        recyclerView = rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected void doLogicFunc() {
        initRecyclerView();
        // The first load always asks for page 1.
        mPageIndex = 1;
        loadOrders();
        //取消订单成功后刷新数据
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue taggedValue) {
                // Only tabs with codes 1, 2 and 4 reload on a cancel event; the "已确认" tab (code 3)
                // does not. Reloading resets to page 1 with mIsRefreshOrLoadMore 0, so the list is
                // replaced rather than appended.
                if (ObjectUtils.isKeyMatch(taggedValue, "MY_ORDER_CANCEL")
                        && (boolean) taggedValue.getValue()
                        && (fragmentPosition == 2 || fragmentPosition == 1 || fragmentPosition == 4)) {
                    mPageIndex = 1;
                    mIsRefreshOrLoadMore = 0;
                    loadOrders();
                }
            }
        }));
    }


    /**
     * 初始化列表信息
     */
    private void initRecyclerView() {
        adapter = new OrderAdapter(context, orders);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, recyclerView);
        // Adds a 15dp vertical margin between rows.
        recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL, (int) DensityUtils.dp2px(context, 15), true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new CommonAdapter.OnRecyclerViewItemChildClickListener() {

            @Override
            public void onItemChildClick(CommonAdapter adapter, View view, int position) {
                // Reads from the adapter's data and not from orders, which may hold only the
                // latest page.
                OrderBean order = (OrderBean) adapter.mData.get(position);
                if (view.getId() == R.id.btn_delete) {
                    // The clicked position is kept so the row can be removed once the server
                    // confirms the delete.
                    deleteOrder(order.getOrder_no(), position);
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
                //没有更多时显示提示也给关闭
                if (mIsHasNoData) {
                    // When there are no more pages, the spinner is stopped and the no-more footer
                    // shown without asking the server.
                    recyclerView.loadMoreComplete();
                    recyclerView.setNoMore(true);
                } else {
                    mPageIndex++;
                    // Mode 1 makes onNext append the next page instead of replacing the rows.
                    mIsRefreshOrLoadMore = 1;
                    loadOrders();
                }
            }
        });
    }


    /**
     * 获取订单列表
     */
    private void loadOrders() {
        CommonSubscriber subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                ArrayList beans = (ArrayList) o;
                // The load-more spinner is stopped on every result; the refresh spinner is stopped
                // only in mode 0.
                recyclerView.loadMoreComplete();
                // mIsRefreshOrLoadMore 0 (first page or refresh) clears the rows before adding; 1
                // appends to them.
                if (mIsRefreshOrLoadMore == 0) {
                    recyclerView.refreshComplete();
                    adapter.clear();
                }
                // An empty page in mode 1 leaves the existing rows and status unchanged.
                if (ObjectUtils.isNotEmptyList(beans)) {
                    orders = beans;
                    adapter.addAll(orders);
                    statusContent();
                } else {
                    if (mIsRefreshOrLoadMore == 0) statusEmpty();
                }
                // A page of fewer than 10 rows counts as the last one. With 7 rows the next
                // load-more stops without a request; with exactly 10 another request is sent, and
                // it may come back empty.
                mIsHasNoData = beans == null || beans.size() < 10;
                recyclerView.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError(String msg, int code) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                dismissProgressDialog();
                // A failed load-more keeps the rows already shown and steps the page back, so the
                // next load-more asks for it again; only a failed first page switches to the error
                // view.
                if (mIsRefreshOrLoadMore == 0) statusError();
                else mPageIndex--;
                showToastMsg(msg);
            }
        });
        // The tab code is sent as a string, for example "3", with the current page number.
        SelectorderMethods.getInstance().getMyOrderList(subscriber, fragmentPosition + "", mPageIndex);
        rxManager.add(subscriber);
    }

    /**
     * 删除订单
     */
    private void deleteOrder(String order_no, final int position) {
        showProgressingDialog();
        CommonSubscriber subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object bean) {
                dismissProgressDialog();
                RxBus.getInstance().post(new TaggedValue("ORDER_COUNT_CHANGE", true));
                // The row is removed only after the server confirms the delete. No MY_ORDER_CANCEL
                // is posted, so the other tabs do not reload.
                adapter.remove(position);
            }

            @Override
            public void onError(String msg, int code) {
                dismissProgressDialog();
                showToastMsg(msg);
            }
        });
        // Sends this tab's code with the order number, where the detail screen's delete always
        // sends "4".
        SelectorderMethods.getInstance().deleteMyOrder(subscriber, fragmentPosition + "", order_no);
        rxManager.add(subscriber);
    }

}
