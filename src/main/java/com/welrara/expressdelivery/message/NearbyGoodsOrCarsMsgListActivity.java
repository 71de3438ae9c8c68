/*
 * Shows a paged, pull-to-refresh list of nearby goods or nearby vehicles, chosen once by the TYPE
 * intent extra (1 for goods, 2 for vehicles), and opens a detail screen when a row is tapped.
 * Paging runs on the inherited fields mPageIndex, mIsRefreshOrLoadMore and mIsHasNoData. The
 * refresh and load-more listeners set them, loadData picks the request for the current type, and
 * the response handlers read them to decide whether to clear or append. A tap opens details only
 * when the user's role fits the list; otherwise a dialog offers a role switch through
 * UserTypeChooseActivity.
 */
package com.welrara.expressdelivery.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.recycler.RecyclerLayoutHelper;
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
import com.welrara.expressdelivery.car.CarsDetailActivity;
import com.welrara.expressdelivery.common.UserTypeChooseActivity;
import com.welrara.expressdelivery.goods.GoodsAdapter;
import com.welrara.expressdelivery.goods.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class NearbyGoodsOrCarsMsgListActivity extends BaseMvpActivity {
    private XRecyclerView recyclerView;
    /**
     * Holds only the last page received. The adapter keeps the accumulated rows.
     */
    private ArrayList<OrderBean> orders = new ArrayList<>();
    private GoodsAdapter adapter;
    private CommonDialog userTypeDialog;
    private int type = 1;//标识，1：附近货源        2：附近车源

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        // A missing extra defaults to 1, and any value other than 2 gets the goods title. type
        // must be set here before initRecyclerView and loadData read it.
        type = getIntent().getIntExtra("TYPE", 1);
        setNavigationBack(type == 2 ? "附近车源" : "附近货源");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_refresh;
    }

    @Override
    protected void onViewCreated() {
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    protected void doLogicFunc() {
        // Posted once when the screen opens, before any list request, so the unread count is
        // requested again.
        RxBus.getInstance().post(new TaggedValue("REGET_MSG_COUNT", true));
        initRecyclerView();
        loadData();
    }

    private void initRecyclerView() {
        // The flag tells the adapter whether the rows are goods (type 1) or not.
        adapter = new GoodsAdapter(context, orders, type == 1);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, recyclerView);
        recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL,
                (int) DensityUtils.dp2px(context, 15.0F)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh returns to page 1 in mode 0, so the response handler clears the adapter
                // before adding rows.
                mPageIndex = 1;
                mIsRefreshOrLoadMore = 0;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // When the last page came back short, no request is sent. The footer is simply
                // closed and marked as having no more rows.
                if (mIsHasNoData) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setNoMore(true);
                } else {
                    // The page is advanced before the request, and the error handler steps it back
                    // so the same page is tried again. For example, if page 3 fails, mPageIndex is
                    // left at 2.
                    mPageIndex++;
                    mIsRefreshOrLoadMore = 1;
                    loadData();
                }
            }
        });
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object itemData, int position) {
                OrderBean orderBean = (OrderBean) itemData;
                if (type == 1) {//附近货源
                    // Goods details open only for users whose role is car owner. Any other user
                    // gets the role-switch dialog.
                    if (DataCenter.getInstance().getIsCarType()) {
                        Intent intent = new Intent(context, GoodsDetailActivity.class);//跳转货源详情
                        intent.putExtra("ID", orderBean.getOrder_no());
                        startActivity(intent);
                    } else {
                        // The dialog is kept in a field so userTypeListener can dismiss it.
                        userTypeDialog = showUserTypeDialog("车主" + getString(R.string.string_usertype_tips), userTypeListener);
                    }
                } else {//附近车源
                    // Vehicle details are the reverse case: they open only when the user is not a
                    // car owner.
                    if (!DataCenter.getInstance().getIsCarType()) {
                        Intent intent = new Intent(context, CarsDetailActivity.class);//跳转车源详情
                        intent.putExtra("ID", orderBean.getOrder_no());
                        startActivity(intent);
                    } else {
                        userTypeDialog = showUserTypeDialog("货主" + getString(R.string.string_usertype_tips), userTypeListener);
                    }
                }
            }
        });
    }

    /**
     * Dismisses the dialog last stored by the item click listener and opens the role chooser. It
     * is attached only to dialogs shown there, so userTypeDialog is set whenever it fires.
     */
    private DebouncedClickListener userTypeListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View v) {
            userTypeDialog.dismiss();
            gotoActivity(UserTypeChooseActivity.class);
        }
    };

    /**
     * A type other than 1 or 2 sends no request and leaves the list in its initial state.
     */
    private void loadData() {
        if (type == 1) {
            loadGoodsMsgList();
        } else if (type == 2) {
            loadCarsMsgList();
        }
    }

    private void loadGoodsMsgList() {
        CommonSubscriber<List<OrderBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {

            @Override
            public void onNext(Object object) {
                ArrayList<OrderBean> orderBeans = (ArrayList<OrderBean>) object;
                recyclerView.loadMoreComplete();
                // Mode 0 (first load or refresh) replaces the rows. Mode 1 (load more) appends the
                // page to what the adapter already holds.
                if (mIsRefreshOrLoadMore == 0) {// 是默认和刷新状态
                    recyclerView.refreshComplete();
                    adapter.clear();
                }
                if (ObjectUtils.isNotEmptyList(orderBeans)) {
                    orders = orderBeans;
                    adapter.addAll(orders);
                    statusContent();
                } else {
                    // An empty page during load more keeps the existing rows and screen state.
                    // Only an empty first page or an empty refresh shows the empty state.
                    if (mIsRefreshOrLoadMore == 0) {// 是默认和刷新状态
                        statusEmpty();
                    }
                }
                // Pages are taken to hold 10 rows. A page of 7 marks the end, while a full page of
                // 10 allows one more request, which may come back empty.
                mIsHasNoData = orderBeans.size() < 10;
                recyclerView.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError(String message, int code) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (mIsRefreshOrLoadMore == 0) {// 是默认和刷新状态
                    statusError();
                } else {
                    // Only a failed load more rolls the page back. A failed refresh shows the
                    // error state and keeps page 1.
                    mPageIndex--;
                }
                dismissProgressDialog();
                showToastMsg(message);
            }
        });
        OrderMethods.getInstance().getGoodsMsgList(subscriber, mPageIndex);
        rxManager.add(subscriber);
    }

    /**
     * Handles responses the same way as loadGoodsMsgList. loadData calls it for type 2, and it
     * picks the endpoint from type again, so it would fetch the goods list if type were 1.
     */
    private void loadCarsMsgList() {
        CommonSubscriber<List<OrderBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {

            @Override
            public void onNext(Object object) {
                ArrayList<OrderBean> orderBeans = (ArrayList<OrderBean>) object;
                recyclerView.loadMoreComplete();
                if (mIsRefreshOrLoadMore == 0) {// 是默认和刷新状态
                    recyclerView.refreshComplete();
                    adapter.clear();
                }
                if (ObjectUtils.isNotEmptyList(orderBeans)) {
                    orders = orderBeans;
                    adapter.addAll(orders);
                    statusContent();
                } else {
                    if (mIsRefreshOrLoadMore == 0) {// 是默认和刷新状态
                        statusEmpty();
                    }
                }
                mIsHasNoData = orderBeans.size() < 10;
                recyclerView.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError(String message, int code) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (mIsRefreshOrLoadMore == 0) {// 是默认和刷新状态
                    statusError();
                } else {
                    mPageIndex--;
                }
                dismissProgressDialog();
                showToastMsg(message);
            }
        });
        if (type == 1) {
            OrderMethods.getInstance().getGoodsMsgList(subscriber, mPageIndex);
        } else if (type == 2) {
            OrderMethods.getInstance().getCarsMsgList(subscriber, mPageIndex);
        }
        rxManager.add(subscriber);
    }
}
