/*
 * Shows the districts of one city. showCities keeps the level "3" records whose pid equals the
 * "PID" extra. When a city has none, the page ends the pick itself, as a district tap in the
 * adapter would.
 */
package com.welrara.expressdelivery.common.cityselected;

import com.common.bus.RxBus;
import com.common.retrofit.entity.DataCenter;
import com.common.order.TaggedValue;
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
 * 选择区县
 */
public class DiscribeSelectedListActivity extends BaseCitySelectedListActivity {

    @Override
    protected void setNavigation() {
        setNavigationBack("选择区域");
        // A missing extra becomes an empty string rather than null.
        pid = StringUtils.nullToEmpty(getIntent().getStringExtra("PID"));
    }

    @Override
    protected void showCities(CityLocalBean bean) {
        if (!ObjectUtils.isEmpty(bean)) {
            // The chain runs synchronously, so both lists are complete when the emptiness check
            // below runs.
            Subscription sub = Observable.just(bean.getRECORD()).flatMap(new Func1<List<CityEntity>, Observable<CityEntity>>() {
                @Override
                public Observable<CityEntity> call(List<CityEntity> cityEntities) {
                    return Observable.from(cityEntities);
                }
            }).distinct().filter(new Func1<CityEntity, Boolean>() {
                @Override
                public Boolean call(CityEntity cityEntity) {
                    return StringUtils.isEqual(cityEntity.getLevel(), "3") && StringUtils.isEqual(cityEntity.getPid(), pid);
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
                updateEmptyState(cityList);
                // 如果为空数据，则直接返回
                if (ObjectUtils.isEmptyList(cityList)) {
                    // When a city has no districts, an empty CityEntity is posted as the
                    // district pick under the same keys the adapter picks by DataCenter.type.
                    CityEntity entity = new CityEntity();
                    // DataCenter.type is read here, not the adapter's cityType. Type 2 gives
                    // "AREA_NAME_GOODS", while type 0 or any value outside 1 to 3 gives plain
                    // "AREA_NAME". Type 3 also switches the finish key to "FINISH_ALL_AREA".
                    String suffix = DataCenter.type == 1 ? "_CAR" : DataCenter.type == 2 ? "_GOODS" : DataCenter.type == 3 ? "_AREA" : "";
                    RxBus.getInstance().post(new TaggedValue("AREA_NAME" + suffix, entity));
                    // 完成，所有选择页面
                    RxBus.getInstance().post(new TaggedValue(DataCenter.type == 3 ? "FINISH_ALL_AREA" : "FINISH_ALL", true));

                    // The finish event closes the open picker pages, and going back also leaves
                    // this one.
                    onBackPressed();
                }
            }
            rxManager.add(sub);
        }
    }
}
