/*
 * Shows a paged list of goods orders in one of two modes chosen by the TYPE argument: 1 lists
 * orders for a region picked in the province picker, and 2 lists orders near the stored latitude
 * and longitude. doLogicFunc sets the first view, builds the list with a goods-mode GoodsAdapter
 * and subscribes to RxBus TaggedValue events. Picker events fill provinceId, cityId and areaId,
 * and FINISH_ALL_AREA starts the first region load. Refresh and load-more share mPageIndex and
 * mIsRefreshOrLoadMore with the load callbacks, which either replace or append rows.
 */
package com.welrara.expressdelivery.goods;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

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
import com.welrara.expressdelivery.common.UserTypeChooseActivity;
import com.welrara.expressdelivery.common.cityselected.ProvinceSelectedListActivity;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * No presenter is built; requests go straight from the fragment through OrderMethods.
 */
public class GoodsListFragment extends BaseMvpFragment {
    // 1-添加检索地址 2-按附近检索
    private int listType;

    private XRecyclerView recyclerView;
    private LinearLayout addLayout;
    private Button addButton;

    private GoodsAdapter adapter;

    /**
     * Handed to the adapter at construction. Each non-empty response is then assigned here before
     * it is passed to adapter.addAll.
     */
    private ArrayList<OrderBean> orderList=new ArrayList<>();

    /**
     * These are the region filter ids for mode 1. They stay null until a picker event sets them
     * and become empty strings after CLEAR_ALL_AREA.
     */
    protected String provinceId;
    protected String cityId;
    protected String areaId;

    /**
     * Kept so userTypeListener can dismiss its own dialog. It is assigned only when a row is
     * tapped by a user who is not the car user type.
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
        return R.layout.activity_base_area_refresh;
    }

    @Override
    protected void onViewCreated(View rootView) {
        // Mode 1 switches to content at once in doLogicFunc, while mode 2 stays loading until its
        // first response or failure.
        statusLoading();

        recyclerView=rootView.findViewById(R.id.recyclerview);
        addLayout=rootView.findViewById(R.id.ll_add);
        addButton=rootView.findViewById(R.id.btn_add);

    }

    @Override
    protected void initParams() {
        // Without arguments listType stays 0, and with arguments but no TYPE key it becomes 1.
        // With 0, neither mode branch below runs and refresh and load-more request nothing.
        if(getArguments()!=null) {
            listType = getArguments().getInt("TYPE",1);
        }
    }

    @Override
    protected void doLogicFunc() {
        // Mode 1 has nothing to load until a region is picked, so it shows the add prompt in
        // content state instead of the list.
        if(listType==1){
            statusContent();
            recyclerView.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
        }else if(listType==2){
            recyclerView.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);

            loadNearList();
        }

        initList();
        subscribeEvents();

        // onViewClicked receives the addButton clicks.
        attachClickListener(addButton);

        // This subscription is separate from subscribeEvents. AREA_GOODS_CLEAR with true in mode 1
        // empties the adapter and brings back the add prompt, but leaves the stored ids as they
        // are. The value is cast to Boolean, so a tag with this key must carry one.
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue tag) {
                        if (ObjectUtils.isKeyMatch(tag, "AREA_GOODS_CLEAR")) {
                            if((Boolean)tag.getValue()&&listType==1) {
                                statusContent();

                                adapter.clear();

                                recyclerView.setVisibility(View.GONE);
                                addLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }));
    }

    private void initList() {
        // True selects goods mode in GoodsAdapter for both list modes.
        adapter = new GoodsAdapter(context,orderList,true);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, recyclerView);
        // The 15 dp spacing is converted to pixels for the current density and truncated to an
        // int.
        recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL, (int) DensityUtils.dp2px(context, 15.0F)));

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and marks the load as a refresh, so the callback
                // clears the adapter first.
                mPageIndex = 1;
                mIsRefreshOrLoadMore = 0;

                if(listType==1) {
                    loadAddressList();
                }else if(listType==2){
                    loadNearList();
                }
            }

            @Override
            public void onLoadMore() {
                // mIsHasNoData is set when the last response had fewer than 10 rows. In that case
                // load-more only closes the footer, without a request.
                if (mIsHasNoData) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setNoMore(true);
                } else {
                    // The page is raised before the request, and the error path lowers it again.
                    mPageIndex++;
                    mIsRefreshOrLoadMore = 1;

                    if(listType==1) {
                        loadAddressList();
                    }else if(listType==2){
                        loadNearList();
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final Object data, int position) {
                OrderBean orderBean=(OrderBean)data;

                if (DataCenter.getInstance().getIsCarType()){
                    Intent intent=new Intent(context,GoodsDetailActivity.class);
                    intent.putExtra("ID",orderBean.getOrder_no());
                    startActivity(intent);
                }else {
                    // The dialog's button dismisses it and opens UserTypeChooseActivity through
                    // userTypeListener.
                    userTypeDialog=showUserTypeDialog("车主"+getString(R.string.string_usertype_tips),userTypeListener);
                }
            }
        });
    }

    private void loadAddressList() {
        // The callback tells a refresh from a load-more by reading mIsRefreshOrLoadMore when the
        // response arrives.
        CommonSubscriber<List<OrderBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                ArrayList<OrderBean> goods =(ArrayList<OrderBean>)o;

                recyclerView.loadMoreComplete();
                if(mIsRefreshOrLoadMore==0){
                    recyclerView.refreshComplete();
                    // A refresh replaces the rows by clearing the adapter before the new page is
                    // added, while a load-more skips this and appends.
                    adapter.clear();
                }

                if(ObjectUtils.isNotEmptyList(goods)){
                    orderList=goods;
                    adapter.addAll(orderList);

                    statusContent();
                }else {
                    // An empty page during load-more keeps the current rows and state. Only an
                    // empty refresh shows the empty state.
                    if(mIsRefreshOrLoadMore==0){
                        statusEmpty();
                    }
                }
                // Fewer than 10 rows marks the last page. For example, 7 rows sets mIsHasNoData
                // and the footer shows no more, while exactly 10 leaves load-more open.
                mIsHasNoData=goods.size()<10;
                recyclerView.setNoMore(mIsHasNoData);
            }

            @Override
            public void onError(String msg, int code) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                dismissProgressDialog();

                if(mIsRefreshOrLoadMore==0){
                    statusError();
                }else {
                    mPageIndex--;
                }

                showToastMsg(msg);
            }
        });

        // The three ids go out as they stand, null or empty included, with the current page.
        OrderMethods.getInstance().getGoodsAddressList(subscriber,provinceId,cityId,areaId,mPageIndex);

        rxManager.add(subscriber);
    }

    /**
     * Handles responses the same way as loadAddressList, but keys the request by the stored
     * position instead of region ids.
     */
    private void loadNearList() {
        // A latitude or longitude of exactly 0 is treated as no fix, and no request is made: it
        // ends as a failed request does.
        if(DataCenter.getInstance().getLatitude()!=0.00&&DataCenter.getInstance().getLongitude()!=0.00) {
            CommonSubscriber<List<OrderBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
                @Override
                public void onNext(Object o) {
                    ArrayList<OrderBean> goods = (ArrayList<OrderBean>) o;

                    recyclerView.loadMoreComplete();
                    if (mIsRefreshOrLoadMore == 0) {
                        recyclerView.refreshComplete();
                        adapter.clear();
                    }

                    if (ObjectUtils.isNotEmptyList(goods)) {
                        orderList = goods;
                        adapter.addAll(orderList);

                        statusContent();
                    } else {
                        if (mIsRefreshOrLoadMore == 0) {
                            statusEmpty();
                        }
                    }
                    mIsHasNoData = goods.size() < 10;
                    recyclerView.setNoMore(mIsHasNoData);
                }

                @Override
                public void onError(String msg, int code) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    dismissProgressDialog();

                    if (mIsRefreshOrLoadMore == 0) {
                        statusError();
                    }else {
                        mPageIndex--;
                    }

                    showToastMsg(msg);
                }
            });

            // The position is sent as one string with latitude first, for example "31.2,121.5".
            String latlng = DataCenter.getInstance().getLatitude() + "," + DataCenter.getInstance().getLongitude();
            OrderMethods.getInstance().getGoodsNearList(subscriber, latlng, mPageIndex);

            rxManager.add(subscriber);
        }else {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();

            if (mIsRefreshOrLoadMore == 0) {
                statusError();
            }else {
                mPageIndex--;
            }

            // The toast text is fixed here instead of coming from a server message.
            showToastMsg("当前位置信息为空");
        }
    }

    /**
     * Collects the region chosen in the province picker. Every TaggedValue runs through all the
     * checks below. The clear check comes before the id checks, and only one id branch can match a
     * key.
     */
    private void subscribeEvents() {
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue tag) {
                        if(ObjectUtils.isKeyMatch(tag,"CLEAR_ALL_AREA")){
                            if((Boolean)tag.getValue()){
                                // Blanks all three ids without touching the list on screen.
                                resetFilters();
                            }
                        }

                        if (ObjectUtils.isKeyMatch(tag, "PROVINCE_NAME_AREA")) {
                            if(ObjectUtils.isNotEmpty(tag.getValue())){
                                provinceId=((CityEntity)tag.getValue()).getId();
                            }
                        }else if(ObjectUtils.isKeyMatch(tag,"CITY_NAME_AREA")){
                            if(ObjectUtils.isNotEmpty(tag.getValue())){
                                cityId=((CityEntity)tag.getValue()).getId();
                            }
                        }else if(ObjectUtils.isKeyMatch(tag,"AREA_NAME_AREA")){
                            // An empty province or city value leaves the previous id in place, but
                            // an empty area value blanks areaId, so a selection can stop at city
                            // level.
                            if(ObjectUtils.isNotEmpty(tag.getValue())){
                                areaId=((CityEntity)tag.getValue()).getId();
                            }else {
                                areaId="";
                            }
                        }

                        // The picker sends this once the selection is done. Mode 1 then swaps the
                        // prompt for the list and loads the first page with the current ids.
                        if(ObjectUtils.isKeyMatch(tag,"FINISH_ALL_AREA")){
                            if((Boolean)tag.getValue()&&listType==1){
                                addLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                // Resetting the page and the refresh flag makes the response clear
                                // the old rows. For example, after scrolling to page 3, a new
                                // region starts again at page 1.
                                mPageIndex = 1;
                                mIsRefreshOrLoadMore = 0;
                                loadAddressList();
                            }
                        }
                    }
                }));
    }

    /**
     * Ids become empty strings rather than null, and listType and the rows on screen are left
     * unchanged.
     */
    private void resetFilters(){
        provinceId="";
        cityId="";
        areaId="";
    }

    @Override
    protected void onViewClicked(View view) {
        // addButton is the only view attached in doLogicFunc, so it is the only id matched here.
        if(view.getId()==addButton.getId()){
            // DataCenter.type is a static field written before the picker opens.
            // GoodsSearchFragment writes 2 here for its own picker.
            DataCenter.type=3;

            gotoActivity(ProvinceSelectedListActivity.class);
        }
    }
}
