/*
 * Shows system messages in a paged, pull-to-refresh list loaded through
 * OrderMethods.getSystemMsgList. doLogicFunc builds the adapter, requests page 1 and posts
 * REGET_MSG_COUNT so the unread count is requested again. Paging state lives in the inherited
 * fields mPageIndex, mIsRefreshOrLoadMore and mIsHasNoData. The listeners set them before each
 * request, and the handlers in loadSystemMsgList read them to replace or append rows, stop paging,
 * or undo a failed page step.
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
 * 消息-系统消息列表
 */
public class SystemMsgListActivity extends BaseMvpActivity {
    private XRecyclerView recyclerView;
    /**
     * An empty list for the adapter at creation. After a load it references only the most recent
     * page.
     */
    private ArrayList<SystemMsgBean> messages = new ArrayList<>();
    private SystemMsgAdapter adapter;

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("系统消息");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_refresh;
    }

    @Override
    protected void onViewCreated() {
        // Shows the loading state until the first response arrives.
        statusLoading();
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    protected void doLogicFunc() {
        initRecyclerView();
        loadSystemMsgList();
        RxBus.getInstance().post(new TaggedValue("REGET_MSG_COUNT", true));
    }

    private void initRecyclerView() {
        // The adapter must exist before loadSystemMsgList runs, because its handlers clear and
        // fill it.
        adapter = new SystemMsgAdapter(context, messages);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, recyclerView);
        recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL,
                (int) DensityUtils.dp2px(context, 15.0F)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resets paging to page 1 in mode 0, so the response clears the adapter first.
                mPageIndex = 1;
                mIsRefreshOrLoadMore = 0;
                loadSystemMsgList();
            }

            @Override
            public void onLoadMore() {
                // Set by the previous response when that page was short; in that case no further
                // request is made.
                if (mIsHasNoData) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setNoMore(true);
                } else {
                    // Mode 1 makes the response append. On error the page is decremented to undo
                    // this step.
                    mPageIndex++;
                    mIsRefreshOrLoadMore = 1;
                    loadSystemMsgList();
                }
            }
        });
    }

    private void loadSystemMsgList() {
        CommonSubscriber<List<SystemMsgBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object object) {
                ArrayList<SystemMsgBean> beanList = (ArrayList<SystemMsgBean>) object;
                recyclerView.loadMoreComplete();
                if (mIsRefreshOrLoadMore == 0) {// 是默认和刷新状态
                    recyclerView.refreshComplete();
                    adapter.clear();
                }
                if (ObjectUtils.isNotEmptyList(beanList)) {
                    messages = beanList;
                    adapter.addAll(messages);
                    statusContent();
                } else {
                    // An empty page during load more leaves the list as shown.
                    if (mIsRefreshOrLoadMore == 0) {// 是默认和刷新状态
                        statusEmpty();
                    }
                }
                // Ten rows count as a full page: 10 rows keep load more open, and 9 or fewer end
                // it.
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
                    // A failed load more steps the page back. A failed refresh shows the error
                    // state instead.
                    mPageIndex--;
                }
                showToastMsg(message);
            }
        });
        rxManager.add(subscriber);
        OrderMethods.getInstance().getSystemMsgList(subscriber, mPageIndex);
    }
}
