/*
 * Binds each region row and turns a tap into the next picker step. A level "1" entry opens
 * CitySelectedListActivity and a level "2" entry opens DiscribeSelectedListActivity, both passing
 * the entry's id as "PID" and its name as "NAME". A level "3" entry ends the pick by going back.
 * Before each step the chosen entry is posted on RxBus under keys whose suffix comes from
 * cityType.
 */
package com.welrara.expressdelivery.common.cityselected;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpActivity;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.resultImpl.CityEntity;
import com.common.utils.ResourceUtils;
import com.common.utils.StringUtils;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.adapter.ViewHolder;
import com.welrara.expressdelivery.R;

import java.util.List;

/**
 * 城市列表adapter
 */
public class CitySelectedAdapter extends CommonAdapter<CityEntity> {

    /**
     * Read from the static DataCenter.type once, when the adapter is built. Types 0, 1, 2 and 3
     * use no suffix, "_CAR", "_GOODS" and "_AREA" respectively; any other value posts nothing but
     * still navigates.
     */
    protected int cityType = DataCenter.type;
    /**
     * Set to the tapped row's area name, or to an empty string when that name is null.
     */
    protected String selectedArea;

    public CitySelectedAdapter(Context context, List datas) {
        super(context, datas);
    }

    /**
     * Both overrides forward to protected hooks, so a subclass can change the row binding or the
     * layout.
     */
    @Override
    protected void convert(ViewHolder holder, final CityEntity cityEntity, int position) {
        bindCityItem(holder, cityEntity, position);
    }

    @Override
    protected int getItemViewLayoutId(int position, CityEntity item) {
        return getItemLayout(position, item);
    }

    /**
     * 绑定城市item
     */
    protected void bindCityItem(ViewHolder vh, final CityEntity entity, int position) {
        // Every row shows its area name in the same colour; rows have no selected state.
        vh.setText(R.id.tv_time, entity.getArea());
        vh.setTextColor(R.id.tv_time, ResourceUtils.getColor(mContext, R.color.c_599EFE));
        // 点击监听
        vh.getParentView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                selectedArea = StringUtils.nullToEmpty(entity.getArea());
                // Levels are compared as strings; an entry whose level is not "1", "2" or "3" does
                // nothing on tap beyond setting selectedArea.
                if (StringUtils.isEqual(entity.getLevel(), "1")) {
                    Intent intent = new Intent(mContext, CitySelectedListActivity.class);
                    intent.putExtra("PID", entity.getId());
                    intent.putExtra("NAME", entity.getArea());

                    // The clear event goes before the province entry. With cityType 1, a province
                    // tap posts "CLEAR_ALL_CAR" true, then "PROVINCE_NAME_CAR" with the entity,
                    // and only then starts the city page.
                    switch (cityType) {
                        case 0:
                            RxBus.getInstance().post(new TaggedValue("CLEAR_ALL", true));
                            RxBus.getInstance().post(new TaggedValue("PROVINCE_NAME", entity));
                            break;
                        case 1:
                            RxBus.getInstance().post(new TaggedValue("CLEAR_ALL_CAR", true));
                            RxBus.getInstance().post(new TaggedValue("PROVINCE_NAME_CAR", entity));
                            break;
                        case 2:
                            RxBus.getInstance().post(new TaggedValue("CLEAR_ALL_GOODS", true));
                            RxBus.getInstance().post(new TaggedValue("PROVINCE_NAME_GOODS", entity));
                            break;
                        case 3:
                            RxBus.getInstance().post(new TaggedValue("CLEAR_ALL_AREA", true));
                            RxBus.getInstance().post(new TaggedValue("PROVINCE_NAME_AREA", entity));
                            break;
                        default:
                            break;
                    }
                    mContext.startActivity(intent);
                } else if (StringUtils.isEqual(entity.getLevel(), "2")) {
                    Intent intent = new Intent(mContext, DiscribeSelectedListActivity.class);
                    intent.putExtra("PID", entity.getId());
                    intent.putExtra("NAME", entity.getArea());

                    // A city tap posts only the city entry, with no clear event.
                    switch (cityType) {
                        case 0:
                            RxBus.getInstance().post(new TaggedValue("CITY_NAME", entity));
                            break;
                        case 1:
                            RxBus.getInstance().post(new TaggedValue("CITY_NAME_CAR", entity));
                            break;
                        case 2:
                            RxBus.getInstance().post(new TaggedValue("CITY_NAME_GOODS", entity));
                            break;
                        case 3:
                            RxBus.getInstance().post(new TaggedValue("CITY_NAME_AREA", entity));
                            break;
                        default:
                            break;
                    }
                    mContext.startActivity(intent);
                } else if (StringUtils.isEqual(entity.getLevel(), "3")) {
                    // A district tap posts the entry and then a finish event: "FINISH_ALL_AREA"
                    // for type 3 and "FINISH_ALL" for types 0 to 2, either of which closes the
                    // open picker pages. The current page is then also sent back, with mContext
                    // cast to BaseMvpActivity.
                    switch (cityType) {
                        case 0:
                            RxBus.getInstance().post(new TaggedValue("AREA_NAME", entity));
                            // 完成，所有选择页面
                            RxBus.getInstance().post(new TaggedValue("FINISH_ALL", true));
                            break;
                        case 1:
                            RxBus.getInstance().post(new TaggedValue("AREA_NAME_CAR", entity));
                            // 完成，所有选择页面
                            RxBus.getInstance().post(new TaggedValue("FINISH_ALL", true));
                            break;
                        case 2:
                            RxBus.getInstance().post(new TaggedValue("AREA_NAME_GOODS", entity));
                            // 完成，所有选择页面
                            RxBus.getInstance().post(new TaggedValue("FINISH_ALL", true));
                            break;

                        case 3:
                            RxBus.getInstance().post(new TaggedValue("AREA_NAME_AREA", entity));
                            // 完成，所有选择页面
                            RxBus.getInstance().post(new TaggedValue("FINISH_ALL_AREA", true));
                            break;
                        default:
                            break;
                    }

                    ((BaseMvpActivity) mContext).onBackPressed();
                }
            }
        });
    }

    /**
     * Every row uses one layout unless a subclass overrides this.
     */
    protected int getItemLayout(int position, CityEntity o) {
        return R.layout.item_city_selected;
    }
}
