/*
 * Lists the team's drivers in a swipe-menu list, with an empty-text view shown in its place when a
 * fresh load returns nothing. doLogicFunc fetches drivers through
 * SelectorderMethods.getMyTeamDrivers and sets up the adapter and list. It also subscribes to
 * RxBus, so a TaggedValue keyed MY_DRIVER_LIST_IS_CHANGED whose value is true triggers another
 * fetch. Each row's delete button sends the bean's getIdd value to OrderMethods.deleteDriver and
 * removes the row on success. Its edit button opens EditDriverActivity with the TeamDriverBean.
 * The inherited mPageIndex, mIsRefreshOrLoadMore and mIsHasNoData fields, set by the refresh
 * listener, choose between replacing and appending rows and decide whether more pages are offered.
 */
package com.welrara.expressdelivery.mine.carteam;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.utils.DensityUtils;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpFragment;
import com.common.mvp.BasePresenter;
import com.common.recycler.RecyclerLayoutHelper;
import com.common.retrofit.entity.result.TeamDriverBean;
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

import rx.functions.Action1;

public class TeamDriverListFragment extends BaseMvpFragment{

    private SwipeMenuRecycler recyclerView;
    private TextView emptyView;
    private TeamDriverAdapter adapter;
    /**
     * The adapter is built on this list. Every non-empty response then reassigns the field to the
     * list it returned.
     */
    private ArrayList<TeamDriverBean> driverBeans = new ArrayList<>();

    @Override
    protected void initParams() {

    }

    @Override
    protected BasePresenter createPresenterInstance() {
        // Returns no presenter, because the requests are issued straight from this fragment
        // through the OrderMethods and SelectorderMethods singletons.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_swipe_empty_refresh;
    }

    @Override
    protected void onViewCreated(View v) {
        // Starts in the loading state until the first response calls statusContent or statusError.
        statusLoading();
        recyclerView = v.findViewById(R.id.recyclerview);
        emptyView = v.findViewById(R.id.tv_empty);
    }

    @Override
    protected void doLogicFunc() {
        emptyView.setText("当前未添加司机!");
        requestDriverList();
        setupRecyclerView();
        // Stored in rxManager with the fragment's request subscriptions. Tags with another key, or
        // with a false value, cause no reload.
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue tag) {
                        onTagged(tag);
                    }

                    public void onTagged(TaggedValue tag) {
                        if(ObjectUtils.isKeyMatch(tag,"MY_DRIVER_LIST_IS_CHANGED")){
                            // The tag's value must be a Boolean: any other type throws on the
                            // cast, and null throws on unboxing.
                            boolean isChanged= (boolean) tag.getValue();
                            if(isChanged){
                                // This fetch leaves mIsRefreshOrLoadMore untouched, so the last
                                // refresh or load-more decides whether the result replaces or
                                // extends the rows.
                                requestDriverList();
                            }
                        }
                    }
                }));
    }

    private void setupRecyclerView(){
        adapter = new TeamDriverAdapter(context,driverBeans);
        RecyclerLayoutHelper.getInstance()
                .applyLinearLayout(context, RecyclerView.VERTICAL, recyclerView);
        // The 0.5 dp divider is converted to pixels and truncated to int, so a converted 1.5
        // becomes 1 and a converted 0.75 becomes 0.
        recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL,(int) DensityUtils.dp2px(context, 0.5f)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new CommonAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(CommonAdapter adapter, View view, final int position) {
                // The bean comes from the adapter's current data at the tapped position, not from
                // the driverBeans field.
                TeamDriverBean driverBean = (TeamDriverBean) adapter.mData.get(position);
                if(view.getId()==R.id.btn_delete){
                    // The id sent is the bean's getIdd value. The captured position is the row
                    // that a successful delete removes.
                    deleteDriver(driverBean.getIdd(),position);
                }else if(view.getId()==R.id.btn_edit){
                    Intent intent=new Intent(context,EditDriverActivity.class);
                    intent.putExtra("DRIVER_BEAN",driverBean);
                    startActivity(intent);
                }
            }
        });
        // Load-more is disabled, so pull-to-refresh drives the list, while onLoadMore still
        // handles paging if it is called.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 and mIsRefreshOrLoadMore 0 makes the next response replace
                // the rows rather than append to them.
                mPageIndex = 1;
                mIsRefreshOrLoadMore = 0;
                requestDriverList();
            }

            @Override
            public void onLoadMore() {
                // After a page of fewer than 10 rows no request is sent; the footer is simply
                // closed and set to no more.
                if (mIsHasNoData) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setNoMore(true);
                } else {
                    // Otherwise the next page is requested, and mIsRefreshOrLoadMore 1 makes the
                    // handler append its rows.
                    mPageIndex++;
                    mIsRefreshOrLoadMore = 1;
                    requestDriverList();
                }
            }
        });
    }

    /**
     * Each call leaves exactly one of the empty text and the list visible.
     */
    private void showEmptyView(boolean isShow){
        if(isShow){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A success removes only the row at position from the adapter, without a refetch. A failure
     * leaves the row in place and shows a toast. Both paths close the progress dialog first.
     */
    private void deleteDriver(String id,int position){
        showProgressingDialog();
        CommonSubscriber subscriber=new CommonSubscriber<List<String>>(new SubscriberListener<List<String>>() {
            @Override
            public void onNext(List<String> strings) {
                dismissProgressDialog();
                showToastMsg("司机删除成功");
                adapter.remove(position);
            }

            @Override
            public void onError(String errorMsg, int code) {
                dismissProgressDialog();
                showToastMsg("司机删除失败");
            }
        });
        OrderMethods.getInstance().deleteDriver(subscriber,id);
        rxManager.add(subscriber);
    }

    private void requestDriverList(){
        CommonSubscriber subscriber=new CommonSubscriber<List<TeamDriverBean>>(new SubscriberListener<List<TeamDriverBean>>() {
            @Override
            public void onNext(List<TeamDriverBean> driverBeans) {
                // Every response closes the load-more footer, whether it answers a refresh or a
                // load-more.
                recyclerView.loadMoreComplete();
                statusContent();
                // For a fresh load (mIsRefreshOrLoadMore 0), the refresh indicator is ended and
                // the old rows are cleared before the new ones are added.
                if(mIsRefreshOrLoadMore==0){
                    recyclerView.refreshComplete();
                    adapter.clear();
                }
                if(ObjectUtils.isNotEmptyList(driverBeans)){
                    // The cast requires an ArrayList at runtime. The field ends up holding just
                    // this page, not every row on screen.
                    TeamDriverListFragment.this.driverBeans= (ArrayList<TeamDriverBean>) driverBeans;
                    adapter.addAll(TeamDriverListFragment.this.driverBeans);
                    showEmptyView(false);
                }else {
                    if(mIsRefreshOrLoadMore==0){
                        // An empty fresh load shows the empty text and returns before mIsHasNoData
                        // and the footer are updated.
                        showEmptyView(true);
                        return;
                    }

                }
                // Fewer than 10 rows marks the last page. For example, 10 drivers leave
                // mIsHasNoData false, while 4 drivers, or an empty load-more page, set it true and
                // switch the footer to no more.
                mIsHasNoData=driverBeans.size()<10;
                recyclerView.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError(String errorMsg, int code) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                dismissProgressDialog();
                // The whole page shows the error state only when a fresh load fails. A failed
                // load-more keeps the current rows and shows the message alone.
                if(mIsRefreshOrLoadMore==0){
                    statusError();
                }
                showToastMsg(errorMsg);
            }
        });
        SelectorderMethods.getInstance().getMyTeamDrivers(subscriber);
        // Added to rxManager once the request is under way, with this fragment's other
        // subscriptions.
        rxManager.add(subscriber);
    }
}
