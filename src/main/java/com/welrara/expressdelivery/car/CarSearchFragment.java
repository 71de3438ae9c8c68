/*
 * Lists cross-province car orders page by page and lets the user pick a start and an end place to
 * search a route. doLogicFunc builds the list, requests the current page and registers the picker
 * handlers. It also reloads from page 1 when a true CARS_CREATE_SUCCESS tag arrives, and wires the
 * three clicks. Tapping start or end records in targetType which end is being picked and opens the
 * province picker. The picker's choices come back as RxBus tags, and registerEvents writes them
 * into that end's ids and label. The refresh and load-more callbacks share mPageIndex,
 * mIsRefreshOrLoadMore and mIsHasNoData with loadOrders, which reads them when its answer arrives.
 */
package com.welrara.expressdelivery.car;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.recycler.RecyclerLayoutHelper;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpFragment;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.OrderBean;
import com.common.retrofit.entity.resultImpl.CityEntity;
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
import com.welrara.expressdelivery.common.SearchNameResultListActivity;
import com.welrara.expressdelivery.common.UserTypeChooseActivity;
import com.welrara.expressdelivery.common.cityselected.ProvinceSelectedListActivity;
import com.welrara.expressdelivery.goods.GoodsAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 跨省车源列表
 */
public class CarSearchFragment extends BaseMvpFragment {
    private XRecyclerView listView;//车源列表
    private GoodsAdapter adapter;
    /**
     * Starts empty for the adapter and is then replaced by each non-empty page, so it holds the
     * last page fetched, not every row shown.
     */
    private ArrayList<OrderBean> orders = new ArrayList<>();//车源

    // 起始地目的地的选择
    private TextView startText;
    private TextView endText;

    private LinearLayout searchLayout;
    /**
     * Ids of the chosen places. Search needs both provinces and both cities to be non-empty, while
     * the county ids may be empty or null and are still sent.
     */
    protected String startProvince, startCity, startCounty, endProvince, endCity, endCounty;
    /**
     * 3 means the start is being picked and 4 the end. It starts at 0, and with 0 the bus handler
     * stores no ids and sets no label, though cityName and areaName still change.
     */
    protected int targetType;

    @Override
    protected void initParams() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_refresh;
    }

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void onViewCreated(View rootView) {
        // The loading state stays up until the first page answers.
        statusLoading();
        listView = rootView.findViewById(R.id.recyclerview);
        startText = rootView.findViewById(R.id.tv_location_start);
        endText = rootView.findViewById(R.id.tv_location_end);
        searchLayout = rootView.findViewById(R.id.ll_search);
    }

    @Override
    protected void doLogicFunc() {
        setupList();
        loadOrders();
        registerEvents();
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue taggedValue) {
                if (ObjectUtils.isKeyMatch(taggedValue, "CARS_CREATE_SUCCESS") && (boolean) taggedValue.getValue()) {
                    // A new car source resets to page 1 in refresh mode, so the answer replaces
                    // the rows rather than adding to them.
                    mPageIndex = 1;
                    mIsRefreshOrLoadMore = 0;
                    loadOrders();
                }
            }
        }));

        attachClickListener(startText);
        attachClickListener(endText);
        attachClickListener(searchLayout);
    }

    private void setupList() {
        adapter = new GoodsAdapter(context, orders, false);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, listView);
        listView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL, (int) DensityUtils.dp2px(context, 15)));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 with mIsRefreshOrLoadMore 0. On success it clears
                // the rows, and it may show the empty or error state.
                mPageIndex = 1;
                mIsRefreshOrLoadMore = 0;
                loadOrders();
            }

            @Override
            public void onLoadMore() {
                // mIsHasNoData comes from the last answer. When it is true no request is sent and
                // the spinner is simply closed.
                if (mIsHasNoData) {
                    listView.loadMoreComplete();
                    listView.setNoMore(true);
                } else {
                    // The page is raised before the request, and onError lowers it again on
                    // failure, so the index stays raised only for a page that loaded.
                    mPageIndex++;
                    mIsRefreshOrLoadMore = 1;
                    loadOrders();
                }
            }
        });
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                OrderBean orderBean = (OrderBean) data;
                // When getIsCarType is false, the order opens in CarsDetailActivity by its order
                // number. When it is true, the user-type dialog is shown instead.
                if (!DataCenter.getInstance().getIsCarType()) {
                    Intent detail = new Intent(context, CarsDetailActivity.class);
                    detail.putExtra("ID", orderBean.getOrder_no());
                    startActivity(detail);
                } else {
                    dialog = showUserTypeDialog("货主" + getString(R.string.string_usertype_tips), userTypeListener);
                }
            }
        });
    }

    private void loadOrders() {
        CommonSubscriber<List<OrderBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                ArrayList<OrderBean> pageOrders = (ArrayList<OrderBean>) o;
                // The load-more spinner closes on every answer. Closing the refresh spinner and
                // clearing the rows happen only in refresh mode.
                listView.loadMoreComplete();
                if (mIsRefreshOrLoadMore == 0) {
                    listView.refreshComplete();
                    adapter.clear();
                }
                // An empty page in load-more mode leaves the current rows and view state as they
                // are. Only an empty refresh shows the empty state.
                if (ObjectUtils.isNotEmptyList(pageOrders)) {
                    orders = pageOrders;
                    adapter.addAll(orders);
                    statusContent();
                } else {
                    if (mIsRefreshOrLoadMore == 0)
                        statusEmpty();
                }
                // Pages are taken to hold 10 rows. An answer of 7 sets mIsHasNoData, while 10
                // leaves it false so the next load-more asks again. If that page comes back empty,
                // the rows stay and the flag turns true.
                mIsHasNoData = pageOrders.size() < 10;
                listView.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError(String msg, int code) {
                listView.refreshComplete();
                listView.loadMoreComplete();
                // Only a failed refresh switches to the error state. A failed load-more keeps the
                // current rows and lowers the page again, so the next load-more asks for it anew.
                if (mIsRefreshOrLoadMore == 0)
                    statusError();
                else
                    mPageIndex--;
                dismissProgressDialog();
                showToastMsg(msg);
            }
        });
        // The request uses whatever mPageIndex the caller set, and the subscriber joins rxManager
        // alongside the bus subscriptions.
        OrderMethods.getInstance().getCarsList(subscriber, mPageIndex);
        rxManager.add(subscriber);
    }

    @Override
    protected void onViewClicked(View view) {
        if (view.getId() == startText.getId()) {
            // The target is recorded before the picker opens because the picker's bus events are
            // routed by it. DataCenter.type is set to 1 for both ends.
            targetType = 3;
            DataCenter.type = 1;
            gotoActivity(ProvinceSelectedListActivity.class);
        } else if (view.getId() == endText.getId()) {
            targetType = 4;
            DataCenter.type = 1;
            gotoActivity(ProvinceSelectedListActivity.class);
        } else if (view.getId() == searchLayout.getId()) {
            // Start is checked before end, so with both empty only the start message shows.
            if (ObjectUtils.isEmpty(startProvince) || ObjectUtils.isEmpty(startCity)) {
                showToastMsg("起始地不可为空");
            } else {
                if (ObjectUtils.isEmpty(endProvince) || ObjectUtils.isEmpty(endCity)) {
                    showToastMsg("目的地不可为空");
                } else {
                    Intent intent = new Intent(context, SearchNameResultListActivity.class);
                    intent.putExtra("Sprovince", startProvince);
                    intent.putExtra("Scity", startCity);
                    intent.putExtra("Scounty", startCounty);
                    intent.putExtra("Eprovince", endProvince);
                    intent.putExtra("Ecity", endCity);
                    intent.putExtra("Ecounty", endCounty);
                    intent.putExtra("TYPE", 2);
                    // The ids are already copied into the intent extras, so clearing both ends
                    // here only resets the fields and labels seen when the user returns.
                    clearAll();
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Label pieces shared by both ends. cityName comes from the city event and areaName from the
     * county event, and the label joins them with a space.
     */
    protected String cityName = "", areaName = "";

    private CommonDialog dialog;
    /**
     * Dismisses the dialog stored by the item click and opens UserTypeChooseActivity, so the item
     * click must have set dialog first.
     */
    private DebouncedClickListener userTypeListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View view) {
            dialog.dismiss();
            gotoActivity(UserTypeChooseActivity.class);
        }
    };


    /**
     * Picker tags carry CityEntity values: getId feeds the ids and getArea feeds the label pieces.
     * The subscription is kept in rxManager with the others.
     */
    private void registerEvents() {
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue value) {
                // A clear wipes only the end named by targetType and then falls through. cityName
                // is empty afterwards, so the label step returns and the hint set by clearEndpoint
                // stays.
                if (ObjectUtils.isKeyMatch(value, "CLEAR_ALL_CAR") && (boolean) value.getValue()) {
                    clearEndpoint();
                }
                // Each selector tag writes the id for the end chosen by targetType. A null
                // province or city value is ignored, while a null county clears the county id and
                // areaName.
                if (ObjectUtils.isKeyMatch(value, "PROVINCE_NAME_CAR")) {
                    if (ObjectUtils.isNotNull(value.getValue())) {
                        if (targetType == 3) {
                            startProvince = ((CityEntity) value.getValue()).getId();
                        } else if (targetType == 4) {
                            endProvince = ((CityEntity) value.getValue()).getId();
                        }
                    }
                } else if (ObjectUtils.isKeyMatch(value, "CITY_NAME_CAR")) {
                    if (ObjectUtils.isNotNull(value.getValue())) {
                        // cityName is taken even when targetType is neither 3 nor 4, and it is
                        // what lets the label step below run.
                        cityName = ((CityEntity) value.getValue()).getArea();
                        if (targetType == 3) {
                            startCity = ((CityEntity) value.getValue()).getId();
                        } else if (targetType == 4) {
                            endCity = ((CityEntity) value.getValue()).getId();
                        }
                    }
                } else if (ObjectUtils.isKeyMatch(value, "AREA_NAME_CAR")) {
                    if (ObjectUtils.isNotNull(value.getValue())) {
                        areaName = ((CityEntity) value.getValue()).getArea();
                        if (targetType == 3) {
                            startCounty = ((CityEntity) value.getValue()).getId();
                        } else if (targetType == 4) {
                            endCounty = ((CityEntity) value.getValue()).getId();
                        }
                    } else {
                        areaName = "";
                        if (targetType == 3) {
                            startCounty = "";
                        } else if (targetType == 4) {
                            endCounty = "";
                        }
                    }
                }
                // Runs for every TaggedValue received once a city is named, not only the selector
                // tags, so the label is rebuilt from the current pieces each time (a cleared end
                // keeps its hint). With city area "X" and no county it reads "X ".
                if (ObjectUtils.isEmpty(cityName)) {
                    return;
                }
                if (targetType == 3) {
                    setTextView(startText, cityName + " " + areaName);
                } else if (targetType == 4) {
                    setTextView(endText, cityName + " " + areaName);
                }
            }
        }));
    }

    /**
     * cityName and areaName are shared by both ends, so they are reset whichever end is cleared.
     */
    private void clearEndpoint() {
        cityName = "";
        areaName = "";
        if (targetType == 3) {
            startProvince = "";
            startCity = "";
            startCounty = "";
            startText.setText("");
            startText.setHint("起始地");
        } else if (targetType == 4) {
            endProvince = "";
            endCity = "";
            endCounty = "";
            endText.setText("");
            endText.setHint("目的地");
        }
    }

    /**
     * Resets both ends and the shared label pieces whatever targetType is, and leaves targetType
     * itself unchanged.
     */
    private void clearAll() {
        cityName = "";
        areaName = "";
        startProvince = "";
        startCity = "";
        startCounty = "";
        startText.setText("");
        startText.setHint("起始地");
        endProvince = "";
        endCity = "";
        endCounty = "";
        endText.setText("");
        endText.setHint("目的地");
    }
}
