/*
 * Base screen of the province, city and district pickers. doLogicFunc builds the list and loads
 * the region records once, from the DataCenter cache or else from the city_area.json asset parsed
 * with Gson. It hands them to showCities, where each subclass fills cityList and allCities with
 * its own level. The adapter shows cityList; a search rebuilds cityList from allCities by pinyin
 * or Chinese name, and an empty query restores allCities. Each page finishes on a true
 * "FINISH_ALL" or "FINISH_ALL_AREA" from RxBus, so a final pick closes the whole stack of pickers.
 */
package com.welrara.expressdelivery.common.cityselected;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.recycler.RecyclerLayoutHelper;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.resultImpl.CityEntity;
import com.common.retrofit.entity.resultImpl.CityLocalBean;
import com.common.utils.DensityUtils;
import com.common.utils.KeyboardUtils;
import com.common.utils.ObjectUtils;
import com.common.utils.StringUtils;
import com.common.widget.DividerDecoration.MarginDecoration;
import com.common.widget.editview.DeleteEditText;
import com.common.widget.recyclerview.refresh.recycleview.XRecyclerView;
import com.google.gson.Gson;
import com.welrara.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Subclasses override showCities to pick their level, and setNavigation to set the title and, on
 * the city and district pages, pid.
 */
public abstract class BaseCitySelectedListActivity extends BaseMvpActivity {

    protected XRecyclerView recyclerView;
    protected DeleteEditText searchEditText;
    protected Button completeButton;
    protected ImageView searchIcon;
    protected ImageView emptyIcon;
    protected CitySelectedAdapter adapter;
    /**
     * Parent id from the PID extra, set by the city and district pages; the province page leaves
     * it null.
     */
    protected String pid;
    protected CityLocalBean cityLocalBean;
    /**
     * Passed to the adapter at construction and afterwards only cleared and refilled, never
     * reassigned.
     */
    protected ArrayList<CityEntity> cityList = new ArrayList<CityEntity>();
    /**
     * Every entry of the current level, filled together with cityList in showCities; searches read
     * from it and never change it.
     */
    protected ArrayList<CityEntity> allCities = new ArrayList<CityEntity>();

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_search_refresh;
    }

    @Override
    protected void onViewCreated() {
        // The loading state lasts until initRecyclerView calls statusContent.
        statusLoading();
        recyclerView = findViewById(R.id.recyclerview);
        searchEditText = findViewById(R.id.ev_search);
        completeButton = findViewById(R.id.btn_complete);
        searchIcon = findViewById(R.id.iv_search);
        emptyIcon = findViewById(R.id.iv_empty);
    }

    /**
     * initRecyclerView must run before loadCityData. On a cache hit showCities runs right away,
     * and subclasses only refresh and check emptiness when the adapter exists.
     */
    @Override
    protected void doLogicFunc() {
        cityList.clear();
        allCities.clear();
        initRecyclerView();
        loadCityData();
        setupSearchListener();
        attachClickListener(completeButton);
        attachClickListener(searchIcon);

        // 接收事件
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue taggedValue) {
                // The value is cast to Boolean, so events under these keys must carry a Boolean;
                // the adapter and the district page post true.
                if (ObjectUtils.isKeyMatch(taggedValue, "FINISH_ALL") && (Boolean) taggedValue.getValue()) {
                    finish();
                }

                if (ObjectUtils.isKeyMatch(taggedValue, "FINISH_ALL_AREA") && (Boolean) taggedValue.getValue()) {
                    finish();
                }

            }
        }));
    }

    /**
     * 设置搜索监听
     */
    protected void setupSearchListener() {
        // Only the keyboard's search action is handled and consumed; other actions return false
        // and keep their default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed query decides the branch: text runs performSearch, and an empty
                    // query restores the full list.
                    String query = searchEditText.getText().toString().trim();
                    KeyboardUtils.hideKeyboardFromEditText(searchEditText);
                    if (ObjectUtils.isNotEmpty(query)) {
                        performSearch();
                    } else {
                        cityList.clear();
                        cityList.addAll(allCities);
                        updateEmptyState(cityList);
                        adapter.notifyDataSetChanged();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * 执行查询
     */
    protected void performSearch() {
        // Nothing happens when allCities is empty, so the current list stays as it is. The chain
        // has no scheduler, so it runs on the calling thread and cityList is refilled before
        // subscribe returns. distinct() drops repeats by equals.
        if (!ObjectUtils.isEmptyList(allCities)) {
            cityList.clear();
            showProgressingDialog();
            Subscription searchSubscription = Observable.just(allCities).flatMap(new Func1<List<CityEntity>, Observable<CityEntity>>() {
                @Override
                public Observable<CityEntity> call(List<CityEntity> cityEntities) {
                    return Observable.from(cityEntities);
                }
            }).distinct().filter(new Func1<CityEntity, Boolean>() {
                @Override
                public Boolean call(CityEntity cityEntity) {
                    // 拼音
                    String pinyin = StringUtils.nullToEmpty(cityEntity.getPinyin()).trim().toLowerCase();
                    // 中文名称
                    String name = StringUtils.nullToEmpty(cityEntity.getArea()).trim();

                    // Pinyin is matched case-insensitively and the name as typed: the query "Bei"
                    // becomes "bei" and matches the pinyin "beijing". A query of only spaces trims
                    // to empty, and indexOf of an empty string is 0, so every entry matches.
                    return pinyin.indexOf(getEditTextStr(searchEditText).trim().toLowerCase()) > -1
                            || name.indexOf(getEditTextStr(searchEditText).trim()) > -1;
                }

            }).subscribe(new Action1<CityEntity>() {
                @Override
                public void call(CityEntity cityEntity) {
                    //匹配到,才添加
                    cityList.add(cityEntity);
                }
            });
            // The list is told at once that cityList changed, so no scroll binds a row it no
            // longer holds.
            adapter.notifyDataSetChanged();

            // The dialog is dismissed and the empty state set after a fixed one-second delay on the
            // main thread.
            Subscription hideDialogSubscription = Observable.timer(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    dismissProgressDialog();

                    if (ObjectUtils.isNotEmpty(adapter)) {
                        adapter.notifyDataSetChanged();
                        updateEmptyState(cityList);
                    }
                }
            });
            // Both subscriptions go to rxManager with the page's other subscriptions.
            rxManager.add(searchSubscription);
            rxManager.add(hideDialogSubscription);
        }
    }

    /**
     * 加载城市数据
     */
    private void loadCityData() {
        // 优先读取单例中的缓存
        if (ObjectUtils.isNotEmpty(DataCenter.getInstance().getCityLocalBean())) {
            // The cached bean is shown at once, with no asset read or parse.
            final CityLocalBean cityLocalBean = DataCenter.getInstance().getCityLocalBean();
            showCities(cityLocalBean);
        } else {
            // No scheduler is set, so reading and parsing the asset run on the calling thread
            // before loadCityData returns.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onNext(StringUtils.readAssets(context, "city_area.json"));
                    subscriber.onCompleted();
                }
            }).map(new Func1<String, CityLocalBean>() {
                @Override
                public CityLocalBean call(String s) {
                    cityLocalBean = new Gson().fromJson(s, CityLocalBean.class);
                    return cityLocalBean;
                }
            }).subscribe(new Action1<CityLocalBean>() {
                @Override
                public void call(CityLocalBean cityLocalBean) {
                    // A null bean is neither cached nor shown, so the list stays empty.
                    BaseCitySelectedListActivity.this.cityLocalBean = cityLocalBean;
                    if (ObjectUtils.isNotEmpty(cityLocalBean)) {
                        // 保存到单例中
                        DataCenter.getInstance().setCityLocalBean(cityLocalBean);

                        showCities(BaseCitySelectedListActivity.this.cityLocalBean);
                    }
                }
            });
        }
    }

    // 由子类筛选要显示的地区
    protected void showCities(CityLocalBean bean) {

    }


    /**
     * 初始化 recyclerview
     */
    private void initRecyclerView() {
        adapter = new CitySelectedAdapter(context, cityList);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context,
                RecyclerView.VERTICAL, recyclerView);
        // Rows are separated by a 1dp margin.
        recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL, (int) DensityUtils.dp2px(context, 1.0F)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Refresh and load-more are off because all records come from local data.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(false);
        statusContent();
    }


    /**
     * 更新空数据状态
     */
    protected void updateEmptyState(List<CityEntity> newList) {
        // Either the empty icon or the list is shown, never both.
        if (ObjectUtils.isEmptyList(newList)) {
            emptyIcon.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyIcon.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onViewClicked(View v) {
        // The complete button only shows a "完成" toast.
        if (v.getId() == completeButton.getId()) {
            showToastMsg("完成");
        } else if (v.getId() == searchIcon.getId()) {
            // Unlike the keyboard path, this check uses the untrimmed text, so spaces alone still
            // reach performSearch.
            if (ObjectUtils.isNotEmpty(getEditTextStr(searchEditText))) {
                performSearch();
            } else {
                cityList.clear();
                cityList.addAll(allCities);
                updateEmptyState(cityList);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
