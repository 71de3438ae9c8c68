/*
 * Shows the cities of one province. showCities keeps the level "2" records whose pid equals the
 * "PID" extra and adds them to both cityList and allCities; when no city matches, the page goes
 * straight back.
 */
package com.welrara.expressdelivery.common.cityselected;

import com.common.retrofit.entity.resultImpl.CityEntity;
import com.common.retrofit.entity.resultImpl.CityLocalBean;
import com.common.utils.ObjectUtils;
import com.common.utils.StringUtils;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 选择城市
 */
public class CitySelectedListActivity extends BaseCitySelectedListActivity {

    @Override
    protected void setNavigation() {
        setNavigationBack("选择城市");
        // A missing extra becomes an empty string rather than null.
        pid = StringUtils.nullToEmpty(getIntent().getStringExtra("PID"));
    }

    @Override
    protected void showCities(CityLocalBean bean) {
        if (!ObjectUtils.isEmpty(bean)) {
            // The chain runs synchronously, so both lists are complete by the refresh below.
            Subscription sub = Observable.just(bean.getRECORD()).flatMap(new Func1<List<CityEntity>, Observable<CityEntity>>() {
                @Override
                public Observable<CityEntity> call(List<CityEntity> cityEntities) {
                    return Observable.from(cityEntities);
                }
            }).distinct().filter(new Func1<CityEntity, Boolean>() {
                @Override
                public Boolean call(CityEntity cityEntity) {
                    // Records of other levels or of other provinces are dropped, so only this
                    // province's cities reach the lists.
                    return StringUtils.isEqual(cityEntity.getLevel(), "2") && StringUtils.isEqual(cityEntity.getPid(), pid);
                }
            }).subscribe(new Action1<CityEntity>() {
                @Override
                public void call(CityEntity cityEntity) {
                    cityList.add(cityEntity);
                    allCities.add(cityEntity);
                }
            });

            // Without an adapter the lists are filled, but nothing is refreshed and the empty
            // check is skipped.
            if (ObjectUtils.isNotEmpty(adapter)) {
                adapter.notifyDataSetChanged();
                updateEmptyState(cityList);
                if (ObjectUtils.isEmptyList(cityList)) {
                    onBackPressed();
                }
            }

            rxManager.add(sub);
        }
    }
}
