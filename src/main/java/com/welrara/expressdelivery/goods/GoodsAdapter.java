/*
 * Binds each OrderBean to one item_goods row in a RecyclerView, in one of two modes fixed at
 * construction. CommonAdapter calls getItemViewLayoutId and convert with untyped items. Each casts
 * the item to OrderBean and hands off to resolveLayoutId or bindItem, which a subclass can
 * override. bindItem sets the mode's icon and button label, then bindDetails fills in the name,
 * avatar, route, distance, two badges and two info columns, whose content swaps with the mode.
 */
package com.welrara.expressdelivery.goods;

import android.content.Context;
import android.view.View;

import com.common.retrofit.entity.result.OrderBean;
import com.common.utils.StringUtils;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.adapter.ViewHolder;
import com.welrara.expressdelivery.R;

import java.util.List;

public class GoodsAdapter extends CommonAdapter{
    /**
     * True shows goods icons with type and weight on the left. False shows car icons, puts the
     * creation time in the right column and blanks tv_time.
     */
    private boolean isGoodsMode;

    public GoodsAdapter(Context context, List<OrderBean> datas, boolean isGoodsType) {
        super(context, datas);

        this.isGoodsMode=isGoodsType;
    }

    @Override
    protected int getItemViewLayoutId(int position, Object item) {
        // The cast throws ClassCastException if the data list holds anything other than OrderBean.
        return resolveLayoutId(position,(OrderBean)item);
    }

    protected int resolveLayoutId(int position, OrderBean item) {
        // Returns the single item layout for every position and item.
        return R.layout.item_goods;
    }

    @Override
    protected void convert(ViewHolder helper, Object item, int position) {
        bindItem(helper,(OrderBean)item,position);
    }

    protected void bindItem(ViewHolder helper,OrderBean item,int position){
        if(isGoodsMode){
            helper.setImageResource(R.id.iv_user_type,R.mipmap.icon_logo_goods);
            // The label is the text followed by the count in parentheses; for example, a count of
            // 3 gives 接单(3).
            helper.setText(R.id.btn_accept,"接单("+item.getJiedan_num()+")");
        }else {
            helper.setImageResource(R.id.iv_user_type,R.mipmap.icon_logo_car);
            helper.setText(R.id.btn_accept,"预约("+item.getJiedan_num()+")");
        }

        bindDetails(helper,item);
    }

    private void bindDetails(ViewHolder helper,OrderBean item){
        helper.setText(R.id.tv_name,item.getNickname());
        helper.setImageStr(R.id.iv_logo,item.getFace());

        // nullToEmpty keeps a literal "null" out of the joined city and county text.
        helper.setText(R.id.tv_addr_start, StringUtils.nullToEmpty(item.getScity())+" "+StringUtils.nullToEmpty(item.getScounty()));
        helper.setText(R.id.tv_addr_end, StringUtils.nullToEmpty(item.getEcity())+" "+StringUtils.nullToEmpty(item.getEcounty()));
        // The distance is appended as it stands; for example, 12 gives 12公里.
        helper.setText(R.id.tv_addr_distance,item.getDistance()+"公里");

        // Status 3 shows the iv_user_l badge and any other value hides it. Both branches set
        // visibility so a recycled row never keeps the previous item's badge.
        if(item.getStatus()==3){
            helper.getView(R.id.iv_user_l).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.iv_user_l).setVisibility(View.GONE);
        }

        // The same rule applies to Yyzz_status and the iv_user_ll badge.
        if(item.getYyzz_status()==3){
            helper.getView(R.id.iv_user_ll).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.iv_user_ll).setVisibility(View.GONE);
        }

        if(isGoodsMode){
            helper.setImageResource(R.id.iv_left,R.mipmap.icon_goods_type_grey);
            helper.setImageResource(R.id.iv_right,R.mipmap.icon_car_type_grey);

            // Type, weight and unit are joined with spaces; for example, type A, weight 5 and unit
            // t give "A 5 t". A null part becomes empty, so its spaces remain.
            helper.setText(R.id.tv_left_info, StringUtils.nullToEmpty(item.getGoods_type())+" "+ StringUtils.nullToEmpty(item.getCar_weight())+" "+StringUtils.nullToEmpty(item.getCar_weight_unit()));
            helper.setText(R.id.tv_right_info,item.getCar());

            helper.setText(R.id.tv_time,item.getCreatetime());
        }else {
            helper.setImageResource(R.id.iv_left,R.mipmap.icon_car_type_grey);
            helper.setImageResource(R.id.iv_right,R.mipmap.icon_clock_type_grey);

            helper.setText(R.id.tv_left_info,item.getCar());
            helper.setText(R.id.tv_right_info,item.getCreatetime());

            // tv_time is set to empty because the creation time already sits in the right column
            // in this mode.
            helper.setText(R.id.tv_time,"");
        }
    }
}
