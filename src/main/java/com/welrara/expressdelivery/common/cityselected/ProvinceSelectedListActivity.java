/*
 * Shows every province: showCities keeps the level "1" records with no parent filter. Unlike the
 * city and district pages, it neither updates the empty state nor goes back when nothing matches.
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
 * 选择省份
 */
public class ProvinceSelectedListActivity extends BaseCitySelectedListActivity {

    @Override
    protected void setNavigation() {
        setNavigationBack("选择省份");
    }

    @Override
    protected void showCities(CityLocalBean bean) {
        if (!ObjectUtils.isEmpty(bean)) {
            // concatMap keeps the records in their original order; with a single list emitted it
            // behaves like flatMap.
            Subscription sub = Observable.just(bean.getRECORD()).concatMap(new Func1<List<CityEntity>, Observable<CityEntity>>() {
                @Override
                public Observable<CityEntity> call(List<CityEntity> cityEntities) {
                    return Observable.from(cityEntities);
                }
            }).distinct().filter(new Func1<CityEntity, Boolean>() {
                @Override
                public Boolean call(CityEntity cityEntity) {
                    // There is no pid check, since provinces have no parent to match; pid is never
                    // set on this page.
                    return StringUtils.isEqual(cityEntity.getLevel(), "1");
                }
            }).subscribe(new Action1<CityEntity>() {
                @Override
                public void call(CityEntity cityEntity) {
                    cityList.add(cityEntity);
                    allCities.add(cityEntity);
                }
            });
            if (ObjectUtils.isNotEmpty(adapter)) {
                adapter.notifyDataSetChanged();
            }

            rxManager.add(sub);
        }
    }
}
