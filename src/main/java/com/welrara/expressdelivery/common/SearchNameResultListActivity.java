/*
 * Lists either goods (type 1) or vehicles (type 2) that match a start and an end region, each
 * given as province, city and county extras, and pages through OrderMethods. A refresh goes back
 * to page 1 and replaces the adapter's rows; a load-more asks for the next page. The paging state
 * inherited from the base activity (mPageIndex, mIsRefreshOrLoadMore and mIsHasNoData) links the
 * loading listener to the subscriber. Tapping a row opens its detail screen only if the DataCenter
 * user type suits the list. Otherwise a dialog offers to change the user type.
 */
package com.welrara.expressdelivery.common;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.utils.DensityUtils;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.recycler.RecyclerLayoutHelper;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.OrderBean;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.common.utils.StringUtils;
import com.common.widget.DividerDecoration.MarginDecoration;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.recycleview.XRecyclerView;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.car.CarsDetailActivity;
import com.welrara.expressdelivery.goods.GoodsAdapter;
import com.welrara.expressdelivery.goods.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */

public class SearchNameResultListActivity extends BaseMvpActivity {

    private XRecyclerView resultList;

    private GoodsAdapter resultAdapter;

    private ArrayList<OrderBean> orders = new ArrayList<>();

    private String startProvince = "", startCity = "", startCounty = "";
    private String endProvince = "", endCity = "", endCounty = "";

    /**
     * 1 selects goods and 2 selects vehicles. It defaults to 1 when the extra is absent, and any
     * other value makes loadOrders send no request.
     */
    private int type = 1;

    @Override
    protected void setNavigation() {
        // Each missing region extra becomes "", so the search parameters are strings even when the
        // caller leaves them out.
        startProvince = StringUtils.nullToEmpty(getIntent().getStringExtra("Sprovince"));
        startCity = StringUtils.nullToEmpty(getIntent().getStringExtra("Scity"));
        startCounty = StringUtils.nullToEmpty(getIntent().getStringExtra("Scounty"));
        endProvince = StringUtils.nullToEmpty(getIntent().getStringExtra("Eprovince"));
        endCity = StringUtils.nullToEmpty(getIntent().getStringExtra("Ecity"));
        endCounty = StringUtils.nullToEmpty(getIntent().getStringExtra("Ecounty"));
        type = getIntent().getIntExtra("TYPE", 1);
        setNavigationBack("搜索结果");
    }

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_refresh;
    }

    @Override
    protected void onViewCreated() {
        // The loading state stays until the first response switches it to content, empty or error.
        statusLoading();
        resultList = findViewById(R.id.recyclerview);
    }

    @Override
    protected void doLogicFunc() {
        setupList();
        loadOrders();
    }

    private void setupList() {
        // The boolean tells the adapter whether its rows are goods (type 1).
        resultAdapter = new GoodsAdapter(context, orders, type == 1);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, resultList);
        // Puts a 15 dp gap, converted to pixels, between rows.
        resultList.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL, (int) DensityUtils.dp2px(context, 15.0F)));
        resultList.setHasFixedSize(true);
        resultList.setAdapter(resultAdapter);
        resultList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Page 1 with mode 0 makes onNext clear the old rows before adding the fresh ones.
                mPageIndex = 1;
                mIsRefreshOrLoadMore = 0;
                loadOrders();
            }

            @Override
            public void onLoadMore() {
                // Once a short page has arrived, further load-mores only close the footer and send
                // no request.
                if (mIsHasNoData) {
                    resultList.loadMoreComplete();
                    resultList.setNoMore(true);
                } else {
                    // For example, after a full page 2 this asks for page 3. If that request
                    // fails, onError steps back to 2, so the next attempt asks for page 3 again.
                    mPageIndex++;
                    mIsRefreshOrLoadMore = 1;
                    loadOrders();
                }
            }
        });
        resultAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( View view, Object obj, int position ) {
                OrderBean order = (OrderBean) obj;
                // Goods rows open GoodsDetailActivity only for car-type users, and vehicle rows
                // open CarsDetailActivity only for the other type. In both cases the order number
                // is passed as "ID"; any other combination shows the switch dialog.
                if (type == 1) {
                    if (DataCenter.getInstance().getIsCarType()) {
                        Intent intent = new Intent(context, GoodsDetailActivity.class);
                        intent.putExtra("ID", order.getOrder_no());
                        startActivity(intent);
                    } else {
                        userTypeDialog = showUserTypeDialog("车主"+getString(R.string.string_usertype_tips), userTypeDialogListener);
                    }
                } else {
                    if (!DataCenter.getInstance().getIsCarType()) {
                        Intent intent = new Intent(context, CarsDetailActivity.class);
                        intent.putExtra("ID", order.getOrder_no());
                        startActivity(intent);
                    } else {
                        userTypeDialog = showUserTypeDialog("货主"+getString(R.string.string_usertype_tips), userTypeDialogListener);
                    }
                }
            }
        });
    }

    /**
     * Holds the most recently shown dialog so that userTypeDialogListener can dismiss it.
     */
    private CommonDialog userTypeDialog;
    private DebouncedClickListener userTypeDialogListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick( View v ) {
            // Closes the dialog, then opens UserTypeChooseActivity so the user can change type.
            userTypeDialog.dismiss();
            gotoActivity(UserTypeChooseActivity.class);
        }
    };

    private void loadOrders() {
        // A new subscriber is built for each request. Its callbacks read the paging mode at the
        // moment the response arrives.
        CommonSubscriber<List<OrderBean>> subscriber = new CommonSubscriber(new SubscriberListener() {

            @Override
            public void onNext( Object models ) {
                List<OrderBean> list = (ArrayList<OrderBean>) models;
                resultList.loadMoreComplete();
                // A refresh clears the old rows before adding new ones; a load-more keeps them and
                // adds to them.
                if (mIsRefreshOrLoadMore == 0) {
                    resultList.refreshComplete();
                    resultAdapter.clear();
                }
                if (ObjectUtils.isNotEmptyList(list)) {
                    // orders is pointed at the newest page only, and that page is what gets added
                    // to the adapter.
                    orders = (ArrayList<OrderBean>) list;
                    resultAdapter.addAll(orders);
                    statusContent();
                } else {
                    // An empty page during load-more leaves the list as it is; an empty refresh
                    // shows the empty state.
                    if (mIsRefreshOrLoadMore == 0) {
                        statusEmpty();
                    }
                }
                // A page of 10 or more rows means more may follow. For example, 10 rows keeps
                // load-more on, while 7 rows or a null list turns it off.
                mIsHasNoData = list == null || list.size() < 10;
                resultList.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError( String errorMsg, int errorCode ) {
                resultList.refreshComplete();
                resultList.loadMoreComplete();
                // A failed load-more keeps the shown rows, takes its page back so the next one asks
                // for it again, and shows a toast. A failed refresh switches to the error state.
                if (mIsRefreshOrLoadMore == 0) {
                    statusError();
                } else {
                    mPageIndex--;
                }
                dismissProgressDialog();
                showToastMsg(errorMsg);
            }
        });

        // Chooses the region search by type. For any type other than 1 or 2 no request is made,
        // yet the subscriber is still added to rxManager.
        if(type == 2){
            //车辆
            OrderMethods.getInstance().getCarsListByName(subscriber, startProvince, startCity, startCounty, endProvince, endCity, endCounty, mPageIndex);
        }else if(type == 1){
            //货源
            OrderMethods.getInstance().getGoodsListByName(subscriber, startProvince, startCity, startCounty, endProvince, endCity, endCounty, mPageIndex);
        }
        rxManager.add(subscriber);
    }

}
