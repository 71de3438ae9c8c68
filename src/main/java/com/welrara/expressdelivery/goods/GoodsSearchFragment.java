/*
 * Lists all goods orders page by page and lets the user pick a start and an end region, then opens
 * a result screen for that route. doLogicFunc builds the list, loads it at once and subscribes to
 * RxBus TaggedValue events. GOODS_CREATE_SUCCESS reloads from page 1, and picker events fill the
 * start or end ids according to selectingType, which onViewClicked sets before opening the
 * province picker. A search tap checks that both sides have province and city ids, then passes all
 * six ids to SearchNameResultListActivity and clears both sides.
 */
package com.welrara.expressdelivery.goods;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpFragment;
import com.common.mvp.BasePresenter;
import com.common.recycler.RecyclerLayoutHelper;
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

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * No presenter is built; requests go straight from the fragment through OrderMethods.
 */
public class GoodsSearchFragment extends BaseMvpFragment {
    private XRecyclerView recyclerView;
    private GoodsAdapter adapter;

    /**
     * Given to the adapter at construction and reassigned to each non-empty response before that
     * response is appended.
     */
    private ArrayList<OrderBean> orderList=new ArrayList<>();

    private TextView startLocationView;
    private TextView endLocationView;
    private LinearLayout searchLayout;

    // 1-发货地 2-目的地
    protected int selectingType;
    /**
     * These are the last city and area names picked. Both sides share them; they build the label
     * of the side named by selectingType, and either clear resets them.
     */
    protected String cityName="";
    protected String areaName="";

    /**
     * These are the route ids. Search requires the province and city ids on both sides, while the
     * area ids may stay null or empty.
     */
    protected String startProvinceId;
    protected String startCityId;
    protected String startAreaId;
    protected String endProvinceId;
    protected String endCityId;
    protected String endAreaId;

    /**
     * Kept so userTypeListener can dismiss its own dialog. It is set only when a user who is not
     * the car user type taps a row.
     */
    private CommonDialog userTypeDialog;
    private DebouncedClickListener userTypeListener=new DebouncedClickListener() {
        @Override
        public void onSafeClick(View view) {
            userTypeDialog.dismiss();

            gotoActivity(UserTypeChooseActivity.class);
        }
    };

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_refresh;
    }

    @Override
    protected void onViewCreated(View rootView) {
        // The view stays in the loading state until the first response from loadGoodsList.
        statusLoading();

        recyclerView=rootView.findViewById(R.id.recyclerview);

        startLocationView=rootView.findViewById(R.id.tv_location_start);
        endLocationView=rootView.findViewById(R.id.tv_location_end);
        searchLayout=rootView.findViewById(R.id.ll_search);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void doLogicFunc() {
        initList();
        // Unlike the region list, this fragment loads the unfiltered list right away, using the
        // current mPageIndex and mIsRefreshOrLoadMore.
        loadGoodsList();
        subscribeCityEvents();

        // GOODS_CREATE_SUCCESS with true rebuilds the list from page 1 as a refresh. The value is
        // cast to Boolean, so the tag must carry one.
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue tag) {
                        if (ObjectUtils.isKeyMatch(tag,"GOODS_CREATE_SUCCESS")){
                            // 货源
                            if ((Boolean)tag.getValue()) {
                                mPageIndex = 1;
                                mIsRefreshOrLoadMore = 0;

                                loadGoodsList();
                            }
                        }
                    }
                }));

        attachClickListener(startLocationView);
        attachClickListener(endLocationView);
        // onViewClicked handles all three of these views.
        attachClickListener(searchLayout);
    }

    private void initList() {
        // Uses goods mode, as in the region list.
        adapter = new GoodsAdapter(context,orderList,true);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, recyclerView);
        recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL, (int) DensityUtils.dp2px(context, 15.0F)));

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and marks the load so the response clears the old
                // rows.
                mPageIndex = 1;
                mIsRefreshOrLoadMore = 0;

                loadGoodsList();
            }

            @Override
            public void onLoadMore() {
                // After a short last page (fewer than 10 rows), no request is made; the footer
                // closes and is set to no more.
                if (mIsHasNoData) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setNoMore(true);
                } else {
                    // mIsRefreshOrLoadMore 1 tells onNext to append instead of clearing.
                    mPageIndex++;
                    mIsRefreshOrLoadMore = 1;

                    loadGoodsList();
                }
            }
        });

        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final Object data, int position) {
                OrderBean orderBean=(OrderBean)data;

                // Only the car user type opens details, with the order number as the ID extra.
                // Other users get the user type dialog.
                if (DataCenter.getInstance().getIsCarType()){
                    Intent intent=new Intent(context,GoodsDetailActivity.class);
                    intent.putExtra("ID",orderBean.getOrder_no());
                    startActivity(intent);
                }else {
                    userTypeDialog=showUserTypeDialog("车主"+getString(R.string.string_usertype_tips),userTypeListener);
                }
            }
        });
    }

    private void loadGoodsList() {
        // The callback reads mIsRefreshOrLoadMore when the response arrives: 0 replaces the rows
        // and 1 appends them.
        CommonSubscriber<List<OrderBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                ArrayList<OrderBean> goods =(ArrayList<OrderBean>)o;

                recyclerView.loadMoreComplete();
                if(mIsRefreshOrLoadMore==0){
                    recyclerView.refreshComplete();
                    // Clearing happens before addAll, so a refresh never mixes old and new pages.
                    adapter.clear();
                }

                if(ObjectUtils.isNotEmptyList(goods)){
                    orderList=goods;
                    adapter.addAll(orderList);

                    statusContent();
                }else {
                    // An empty page during load-more changes nothing on screen. Only an empty
                    // refresh shows the empty state.
                    if(mIsRefreshOrLoadMore==0){
                        statusEmpty();
                    }
                }
                // For example, 7 rows marks the end and 10 rows leaves load-more open. A full last
                // page therefore costs one more request, which returns empty and then ends paging.
                mIsHasNoData=goods.size()<10;
                recyclerView.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError(String msg, int code) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                dismissProgressDialog();

                // A failed load-more keeps the current rows, shows the toast and lowers the page
                // again, so the next load-more asks for the same page. A failed refresh switches to
                // the error state.
                if(mIsRefreshOrLoadMore==0){
                    statusError();
                }else {
                    mPageIndex--;
                }

                showToastMsg(msg);
            }
        });

        // The page number is the only input to this request; no route filter is sent.
        OrderMethods.getInstance().getGoodsList(subscriber,mPageIndex);

        rxManager.add(subscriber);
    }

    @Override
    protected void onViewClicked(View view) {
        // 选择地址
        if(view.getId()==startLocationView.getId()){
            // selectingType decides which side later picker events write to. It keeps its value
            // after the picker closes, so any later picker event also goes to this side.
            selectingType = 1;
            // Both sides write 2 here, while GoodsListFragment writes 3 for its picker.
            DataCenter.type=2;

            gotoActivity(ProvinceSelectedListActivity.class);
        }else if(view.getId()==endLocationView.getId()){
            selectingType=2;
            DataCenter.type=2;

            gotoActivity(ProvinceSelectedListActivity.class);
        }else if (view.getId()==searchLayout.getId()){
            // The start side is checked first, so when both sides are missing, only the start
            // toast shows. Area ids are not required.
            if(ObjectUtils.isEmpty(startProvinceId)||ObjectUtils.isEmpty(startCityId)){
                showToastMsg("发货地不可为空");
            }else if(ObjectUtils.isEmpty(endProvinceId)||ObjectUtils.isEmpty(endCityId)){
                showToastMsg("目的地不可为空");
            } else {
                Intent intent = new Intent(context, SearchNameResultListActivity.class);
                intent.putExtra("Sprovince",startProvinceId);
                intent.putExtra("Scity",startCityId);
                intent.putExtra("Scounty",startAreaId);
                intent.putExtra("Eprovince",endProvinceId);
                intent.putExtra("Ecity",endCityId);
                intent.putExtra("Ecounty",endAreaId);
                intent.putExtra("TYPE", 1);

                // The clear runs after the extras are copied, so the intent keeps the ids while
                // the fields and labels reset for the next search.
                resetAllLocations();

                startActivity(intent);
            }
        }
    }

    /**
     * Routes picker results to the start or end ids by selectingType. Before any location tap
     * selectingType is 0, so the id branches write nothing and only the shared names change.
     */
    private void subscribeCityEvents() {
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue tag) {
                        if (ObjectUtils.isKeyMatch(tag, "CLEAR_ALL_GOODS")) {
                            if((Boolean)tag.getValue()) {
                                // Only the side named by selectingType is cleared, along with the
                                // shared names.
                                resetSelectedLocation();
                            }
                        }

                        if(ObjectUtils.isKeyMatch(tag,"PROVINCE_NAME_GOODS")){
                            // An empty province value changes nothing.
                            if (ObjectUtils.isNotEmpty(tag.getValue())) {
                                if(selectingType==1){
                                    startProvinceId = ((CityEntity) tag.getValue()).getId();
                                }else if(selectingType==2){
                                    endProvinceId = ((CityEntity) tag.getValue()).getId();
                                }
                            }
                        }else if(ObjectUtils.isKeyMatch(tag,"CITY_NAME_GOODS")){
                            if (ObjectUtils.isNotEmpty(tag.getValue())) {
                                // cityName is shared by both sides, so picking the end city also
                                // replaces the name a later start label would use.
                                cityName=((CityEntity) tag.getValue()).getArea();
                                if(selectingType==1){
                                    startCityId = ((CityEntity) tag.getValue()).getId();
                                }else if(selectingType==2){
                                    endCityId=((CityEntity) tag.getValue()).getId();
                                }
                            }
                        }else if(ObjectUtils.isKeyMatch(tag,"AREA_NAME_GOODS")){
                            if(ObjectUtils.isNotEmpty(tag.getValue())) {
                                areaName=((CityEntity) tag.getValue()).getArea();
                                if(selectingType==1){
                                    startAreaId=((CityEntity)tag.getValue()).getId();
                                }else if(selectingType==2){
                                    endAreaId=((CityEntity)tag.getValue()).getId();
                                }
                            }else {
                                // An empty area value blanks the area name and the id, so a search
                                // can run at city level and the label becomes the city name plus a
                                // trailing space.
                                areaName="";
                                if(selectingType==1){
                                    startAreaId="";
                                }else if(selectingType==2){
                                    endAreaId="";
                                }
                            }
                        }

                        // Runs after every TaggedValue, not only picker events, once a city is
                        // named (a cleared side keeps its hint). The label is the city name, a
                        // space, then the area name, e.g. "City Area", or "City " with no area.
                        if(ObjectUtils.isEmpty(cityName)){
                            return;
                        }
                        if(selectingType==1) {
                            setTextView(startLocationView, cityName+" "+areaName);
                        }else if(selectingType==2){
                            setTextView(endLocationView,cityName+" "+areaName);
                        }
                    }
                }));
    }

    /**
     * Runs at the top of the CLEAR_ALL_GOODS event. Emptying cityName here makes the label step at
     * the end of the same event return early.
     */
    private void resetSelectedLocation(){
        cityName="";
        areaName="";
        if(selectingType==1){
            startProvinceId="";
            startCityId="";
            startAreaId="";

            startLocationView.setHint("发货地");
            startLocationView.setText("");
        }else if(selectingType==2){
            endProvinceId="";
            endCityId="";
            endAreaId="";

            endLocationView.setHint("目的地");
            endLocationView.setText("");
        }
    }

    /**
     * Clears both sides whatever selectingType is, and selectingType itself keeps its value.
     */
    private void resetAllLocations(){
        cityName="";
        areaName="";
        startProvinceId="";
        startCityId="";
        startAreaId="";

        startLocationView.setHint("发货地");
        startLocationView.setText("");

        endProvinceId="";
        endCityId="";
        endAreaId="";

        endLocationView.setHint("目的地");
        endLocationView.setText("");
    }
}
