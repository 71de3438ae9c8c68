/*
 * Shows the user's own vehicle listings in a paged, pull-to-refresh list where each row can be
 * deleted. Paging state lives in base-class fields. mPageIndex is the page requested,
 * mIsRefreshOrLoadMore is 0 for a refresh and 1 for a load more, and mIsHasNoData records whether
 * the last page came back short. doLogicFunc and onRefresh both reset to page 1 in refresh mode
 * before calling loadOrders, while onLoadMore advances the page only when more data is expected.
 * The callbacks of loadOrders then update the rows, the status view and the no-more flag.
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

/**
 * 车源信息
 */
public class MyCarsListActivity extends BaseMvpActivity{

    private SwipeMenuRecycler recyclerView;

    /**
     * Reassigned to each non-empty response in onNext, so it holds the latest page rather than
     * every page loaded.
     */
    private ArrayList<OrderBean> orders=new ArrayList<>();
    private OrderSourceAdapter adapter;


    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("车源信息");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_swipe_refresh;
    }

    @Override
    protected void onViewCreated() {
        // The loading state is set before the first request so the screen is not blank while page
        // 1 loads.
        statusLoading();
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    protected void doLogicFunc() {
        setupList();
        mPageIndex=1;
        mIsRefreshOrLoadMore=0;
        loadOrders();
    }

    private void setupList(){
        adapter=new OrderSourceAdapter(context,orders,false);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context,RecyclerView.VERTICAL,recyclerView);
        recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL,(int) DensityUtils.dp2px(context,15.0F)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        //item子控件点击监听
        adapter.setOnItemChildClickListener(new CommonAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(CommonAdapter adapter, View view, int position) {
                // The bean is read from the adapter's data at the clicked position, so the order
                // number sent for deletion is that of the row as currently shown.
                final OrderBean bean=(OrderBean)adapter.mData.get(position);
                switch (view.getId()) {
                    //删除
                    case R.id.btn_delete:
                        deleteOrder(bean.getOrder_no(),position);
                        break;
                }
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageIndex=1;
                mIsRefreshOrLoadMore=0;
                loadOrders();
            }

            @Override
            public void onLoadMore() {
                // Once a short page has been seen, load more only stops the spinner and shows the
                // no-more footer, without sending a request.
                if(mIsHasNoData){
                    recyclerView.loadMoreComplete();
                    recyclerView.setNoMore(true);
                }else{
                    mPageIndex++;
                    mIsRefreshOrLoadMore=1;
                    loadOrders();
                }
            }
        });
    }

    /**
     * 获取我的车源列表
     */
    private void loadOrders(){
        CommonSubscriber<List<OrderBean>> subscriber=new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object result) {
                ArrayList<OrderBean> data=(ArrayList<OrderBean>)result;
                recyclerView.loadMoreComplete();
                // A refresh stops its spinner and clears the old rows before the new page is
                // added; a load more appends instead. loadMoreComplete runs on every response,
                // whichever mode was active.
                if (mIsRefreshOrLoadMore == 0) {
                    recyclerView.refreshComplete();
                    adapter.clear();
                }
                if (ObjectUtils.isNotEmptyList(data)) {
                    orders=data;
                    adapter.addAll(orders);
                    statusContent();
                }else{
                    // An empty result shows the empty state only on refresh; an empty load more
                    // keeps the rows already shown.
                    if (mIsRefreshOrLoadMore==0) {
                        statusEmpty();
                    }
                }
                // Pages are treated as 10 rows, and a null or shorter response ends paging. For
                // example, if page 3 returns 7 rows the flag is set, so the next pull-up shows no
                // more instead of asking for page 4. The next refresh response recomputes the
                // flag.
                mIsHasNoData = data == null || data.size() < 10;
                recyclerView.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError(String msg, int status) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // The error state is shown only on refresh; a failed load more keeps the rows
                // already shown and steps the page back, so the next load more asks for it again.
                if (mIsRefreshOrLoadMore == 0) {
                    statusError();
                } else {
                    mPageIndex--;
                }
                dismissProgressDialog();
                showToastMsg(msg);
            }
        });
        OrderMethods.getInstance().getMyCarsList(subscriber,mPageIndex);
        rxManager.add(subscriber);
    }

    /**
     * 删除车源
     */
    private void deleteOrder(final String order_no, final int position){
        showProgressingDialog();
        CommonSubscriber<List<String>> subscriber=new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object result) {
                dismissProgressDialog();
                // Removes the row at the position captured when it was tapped, without reloading
                // the list.
                adapter.remove(position);
            }

            @Override
            public void onError(String msg, int status) {
                dismissProgressDialog();
                showToastMsg(msg);
            }
        });
        OrderMethods.getInstance().deleteMyOrder(subscriber,order_no,1);
        rxManager.add(subscriber);
    }
}
