/*
 * Shows the user's order messages in a paged, pull-to-refresh list. Opening the screen starts the
 * first page load and posts REGET_MSG_COUNT so the unread count is requested again. The refresh
 * and load-more listeners set the inherited paging fields mPageIndex and mIsRefreshOrLoadMore
 * before calling loadOrderMsgList. Its handlers read those fields to choose between replacing and
 * appending rows and to roll the page back on failure.
 */
package com.welrara.expressdelivery.message;

import android.support.v7.widget.RecyclerView;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.recycler.RecyclerLayoutHelper;
import com.common.retrofit.entity.result.SystemMsgBean;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.DensityUtils;
import com.common.utils.ObjectUtils;
import com.common.widget.DividerDecoration.MarginDecoration;
import com.common.widget.recyclerview.refresh.recycleview.XRecyclerView;
import com.welrara.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单消息列表
 */
public class OrderMsgListActivity extends BaseMvpActivity {

    private XRecyclerView recyclerView;
    /**
     * After a load this points only at the last page received. The adapter keeps every row shown.
     */
    private ArrayList<SystemMsgBean> orderMessages = new ArrayList<>();
    private SystemMsgTimeAdapter adapter;

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("订单消息");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_refresh;
    }

    @Override
    protected void onViewCreated() {
        // The loading state lasts until the first response sets content, empty or error.
        statusLoading();
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    protected void doLogicFunc() {
        initRecyclerView();
        loadOrderMsgList();
        RxBus.getInstance().post(new TaggedValue("REGET_MSG_COUNT", true));
    }

    private void initRecyclerView() {
        adapter = new SystemMsgTimeAdapter(context, orderMessages);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, recyclerView);
        recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL,
                (int) DensityUtils.dp2px(context, 15.0F)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 in mode 0, so the next response replaces the rows.
                mPageIndex = 1;
                mIsRefreshOrLoadMore = 0;
                loadOrderMsgList();
            }

            @Override
            public void onLoadMore() {
                // After a short page no request is sent; the footer is closed and marked as done.
                if (mIsHasNoData) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setNoMore(true);
                } else {
                    // Advanced before the request and decremented on failure. If page 4 fails, the
                    // index is left at 3, and the next load more asks for page 4 again.
                    mPageIndex++;
                    mIsRefreshOrLoadMore = 1;
                    loadOrderMsgList();
                }
            }
        });
    }

    private void loadOrderMsgList() {
        CommonSubscriber<List<SystemMsgBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {

            @Override
            public void onNext(Object object) {
                ArrayList<SystemMsgBean> beanList = (ArrayList<SystemMsgBean>) object;
                recyclerView.loadMoreComplete();
                // Only a first load or a refresh stops the refresh indicator and clears the rows.
                // Load more appends to them.
                if (mIsRefreshOrLoadMore == 0) {// 是默认和刷新状态
                    recyclerView.refreshComplete();
                    adapter.clear();
                }
                if (ObjectUtils.isNotEmptyList(beanList)) {
                    orderMessages = beanList;
                    adapter.addAll(orderMessages);
                    statusContent();
                } else {
                    // An empty load-more page keeps the rows already shown.
                    if (mIsRefreshOrLoadMore == 0) {// 是默认和刷新状态
                        statusEmpty();
                    }
                }
                // A page under 10 rows, such as 6, ends paging. Exactly 10 rows lets one more
                // request go out.
                mIsHasNoData = beanList.size() < 10;
                recyclerView.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError(String message, int code) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                dismissProgressDialog();
                if (mIsRefreshOrLoadMore == 0) {// 是默认和刷新状态
                    statusError();
                } else {
                    mPageIndex--;
                }
                showToastMsg(message);
            }
        });
        rxManager.add(subscriber);
        OrderMethods.getInstance().getOrderMsgList(subscriber, mPageIndex);
    }
}
