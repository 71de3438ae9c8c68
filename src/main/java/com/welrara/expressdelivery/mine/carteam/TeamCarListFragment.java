/*
 * Lists the team's cars in a swipe-menu list, and shows an empty-text view instead when a fresh
 * load returns nothing. doLogicFunc fetches the list through SelectorderMethods.getMyTeamCars and
 * builds the adapter and list. It also listens on RxBus, so a TaggedValue keyed
 * MY_CAR_LIST_IS_CHANGED with value true triggers another fetch. A row's delete button calls
 * OrderMethods.deleteCar and drops the row on success, and its edit button opens EditCarActivity
 * with that row's TeamCarBean. The inherited fields mPageIndex, mIsRefreshOrLoadMore and
 * mIsHasNoData are set by the refresh listener. They decide whether a response replaces or appends
 * rows and whether more pages are offered.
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
import com.common.retrofit.entity.result.TeamCarBean;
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

public class TeamCarListFragment extends BaseMvpFragment{

    private SwipeMenuRecycler recyclerView;
    private TextView emptyView;
    private TeamCarAdapter adapter;
    /**
     * Given to the adapter when it is created. After that, each non-empty response replaces this
     * field with the response list.
     */
    private ArrayList<TeamCarBean> carBeans = new ArrayList<>();

    @Override
    protected void initParams() {

    }

    @Override
    protected BasePresenter createPresenterInstance() {
        // No presenter is used; every request is made directly from this fragment through the
        // OrderMethods and SelectorderMethods singletons.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_swipe_empty_refresh;
    }

    @Override
    protected void onViewCreated(View v) {
        // The page starts in its loading state, and the first response's statusContent or
        // statusError replaces it.
        statusLoading();
        recyclerView = v.findViewById(R.id.recyclerview);
        emptyView = v.findViewById(R.id.tv_empty);
    }

    @Override
    protected void doLogicFunc() {
        emptyView.setText("当前未添加车辆!");
        requestCarList();
        setupRecyclerView();
        // Kept in rxManager along with the request subscriptions. Any other key, or a false value,
        // is ignored.
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue tag) {
                        onTagged(tag);
                    }

                    public void onTagged(TaggedValue tag) {
                        if(ObjectUtils.isKeyMatch(tag,"MY_CAR_LIST_IS_CHANGED")){
                            // getValue must hold a Boolean here: another type fails the cast, and
                            // null fails the unboxing.
                            boolean isChanged= (boolean) tag.getValue();
                            if(isChanged){
                                // mIsRefreshOrLoadMore is not reset here, so whether rows are
                                // replaced or appended follows the value left by the last refresh
                                // or load-more.
                                requestCarList();
                            }
                        }
                    }
                }));
    }

    private void setupRecyclerView(){
        adapter = new TeamCarAdapter(context,carBeans);
        RecyclerLayoutHelper.getInstance()
                .applyLinearLayout(context, RecyclerView.VERTICAL, recyclerView);
        // Dividers are 0.5 dp converted to pixels and cast to int, which drops the fraction. A
        // conversion giving 1.5 becomes 1, and one giving 0.75 becomes 0.
        recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL,(int) DensityUtils.dp2px(context, 0.5f)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new CommonAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(CommonAdapter adapter, View view, final int position) {
                // The bean is read from the adapter's current data at the tapped position, not
                // from the carBeans field.
                TeamCarBean carBean = (TeamCarBean) adapter.mData.get(position);
                if(view.getId()==R.id.btn_delete){
                    // The position captured now is the row removed later, when the delete
                    // succeeds.
                    deleteCar(carBean.getId(),position);
                }else if(view.getId()==R.id.btn_edit){
                    Intent intent=new Intent(context,EditCarActivity.class);
                    intent.putExtra("CAR_BEAN",carBean);
                    startActivity(intent);
                }
            }
        });
        // With load-more switched off, pull-to-refresh drives the list. onLoadMore below still
        // pages if it is ever called.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 with mIsRefreshOrLoadMore 0 makes the next response replace
                // the list instead of appending.
                mPageIndex = 1;
                mIsRefreshOrLoadMore = 0;
                requestCarList();
            }

            @Override
            public void onLoadMore() {
                // Once a page has come back with fewer than 10 rows, no request is sent; the
                // footer is closed and marked as having no more.
                if (mIsHasNoData) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setNoMore(true);
                } else {
                    // Otherwise the page index moves forward, and mIsRefreshOrLoadMore 1 tells the
                    // response handler to append.
                    mPageIndex++;
                    mIsRefreshOrLoadMore = 1;
                    requestCarList();
                }
            }
        });
    }
    /**
     * On success only the row at position is removed locally, with no refetch. On failure the row
     * stays and a toast reports it. Either way the progress dialog is closed.
     */
    private void deleteCar(String id,int position){
        showProgressingDialog();
        CommonSubscriber subscriber=new CommonSubscriber<List<String>>(new SubscriberListener<List<String>>() {
            @Override
            public void onNext(List<String> strings) {
                dismissProgressDialog();
                showToastMsg("车辆删除成功");
                adapter.remove(position);
            }

            @Override
            public void onError(String errorMsg, int code) {
                dismissProgressDialog();
                showToastMsg("车辆删除失败");
            }
        });
        OrderMethods.getInstance().deleteCar(subscriber,id);
        rxManager.add(subscriber);
    }

    /**
     * After each call exactly one of the empty text and the list is visible.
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

    private void requestCarList(){
        CommonSubscriber subscriber=new CommonSubscriber<List<TeamCarBean>>(new SubscriberListener<List<TeamCarBean>>() {
            @Override
            public void onNext(List<TeamCarBean> carBeans) {
                // The load-more footer is closed on every response, whichever kind of request it
                // answers.
                recyclerView.loadMoreComplete();
                statusContent();
                // mIsRefreshOrLoadMore 0 is a fresh load. It ends the pull-to-refresh and clears the old rows
                // before new ones are added.
                if(mIsRefreshOrLoadMore==0){
                    recyclerView.refreshComplete();
                    adapter.clear();
                }
                if(ObjectUtils.isNotEmptyList(carBeans)){
                    // The cast needs the response to be an ArrayList at runtime. The field then
                    // holds only this latest page, not every row shown.
                    TeamCarListFragment.this.carBeans= (ArrayList<TeamCarBean>) carBeans;
                    adapter.addAll(TeamCarListFragment.this.carBeans);
                    showEmptyView(false);
                }else {
                    if(mIsRefreshOrLoadMore==0){
                        // A fresh load with no cars returns early, so mIsHasNoData and the no-more
                        // footer keep their earlier state.
                        showEmptyView(true);
                        return;
                    }

                }
                // A page of fewer than 10 rows counts as the last. With 10 rows mIsHasNoData stays
                // false. With 7 rows, or an empty load-more page, it becomes true and the footer
                // shows no more.
                mIsHasNoData=carBeans.size()<10;
                recyclerView.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError(String errorMsg, int code) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                dismissProgressDialog();
                // Only a failed fresh load puts the page into its error state. A failed load-more
                // keeps the rows already shown and just shows the message.
                if(mIsRefreshOrLoadMore==0){
                    statusError();
                }
                showToastMsg(errorMsg);
            }
        });
        // The subscriber joins this fragment's other subscriptions in rxManager once the request
        // has started.
        SelectorderMethods.getInstance().getMyTeamCars(subscriber);
        rxManager.add(subscriber);
    }
}
