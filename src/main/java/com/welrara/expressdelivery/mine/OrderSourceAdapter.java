/*
 * Binds order rows inside a swipe-menu layout from a list of OrderBean, in one of two modes fixed
 * by isGoods. The mode picks the role icon, the detail screen that the row and its view button
 * open, and what the left, right and time fields show. Both detail screens receive the order
 * number as the "ID" extra. The delete button gets a new OnItemChildClickListener on each bind.
 */
package com.welrara.expressdelivery.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.common.click.DebouncedClickListener;
import com.common.retrofit.entity.result.OrderBean;
import com.common.utils.StringUtils;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.adapter.ViewHolder;
import com.common.widget.recyclerview.refresh.recycleview.swipemenu.SuperSwipeMenuLayout;
import com.welrara.expressdelivery.R;

import java.util.List;

public class OrderSourceAdapter extends CommonAdapter {

    /**
     * true binds rows for goods sources and false for car sources; it never changes after
     * construction.
     */
    private boolean isGoods;

    public OrderSourceAdapter(Context context, List<OrderBean> datas, boolean isGoods) {
        super(context, datas);
        this.isGoods = isGoods;
    }

    @Override
    protected int getItemViewLayoutId(int position, Object item) {
        // Items must be OrderBean, or this cast and the one in convert throw.
        return layoutIdFor(position, (OrderBean) item);
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        bindOrder(holder, (OrderBean) item, position);
    }

    protected int layoutIdFor(int position, OrderBean data) {
        return R.layout.item_swipe_my_goods;
    }

    protected void bindOrder(final ViewHolder holder, final OrderBean bean, int position) {
        // The item_swipe_my_goods root view must be a SuperSwipeMenuLayout, or this cast throws;
        // swipe is enabled again on every bind.
        SuperSwipeMenuLayout superSwipeMenuLayout = ((SuperSwipeMenuLayout) holder.itemView);
        superSwipeMenuLayout.setSwipeEnable(true);
        holder.setText(R.id.btn_accept, "查看");
        if (isGoods) {
            holder.setImageResource(R.id.iv_user_type, R.mipmap.icon_logo_goods);
            // The button and the row body carry identical listeners, so either tap opens the same
            // detail screen with the same order number.
            holder.setOnClickListener(R.id.btn_accept, new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    Intent openDetail = new Intent(mContext, MyGoodsSourceDetailActivity.class);
                    openDetail.putExtra("ID", bean.getOrder_no());
                    mContext.startActivity(openDetail);
                }
            });
            holder.getParentView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    Intent openDetail = new Intent(mContext, MyGoodsSourceDetailActivity.class);
                    openDetail.putExtra("ID", bean.getOrder_no());
                    mContext.startActivity(openDetail);
                }
            });
        } else {
            holder.setImageResource(R.id.iv_user_type, R.mipmap.icon_logo_car);
            holder.setOnClickListener(R.id.btn_accept, new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    Intent openDetail = new Intent(mContext, MyCarsSourceDetailActivity.class);
                    openDetail.putExtra("ID", bean.getOrder_no());
                    mContext.startActivity(openDetail);
                }
            });
            holder.getParentView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    Intent openDetail = new Intent(mContext, MyCarsSourceDetailActivity.class);
                    openDetail.putExtra("ID", bean.getOrder_no());
                    mContext.startActivity(openDetail);
                }
            });
        }
        // Details are bound after the mode-specific listeners; they set texts, images and badge
        // visibility only.
        bindOrderDetails(holder, bean);
        holder.setOnClickListener(R.id.btn_delete, new OnItemChildClickListener());
    }

    private void bindOrderDetails(ViewHolder holder, final OrderBean bean) {

        holder.setText(R.id.tv_name, bean.getNickname());
        holder.setImageStr(R.id.iv_logo, bean.getFace());
        // Each address line is the city and county, each passed through StringUtils.nullToEmpty
        // and joined by one space.
        holder.setText(R.id.tv_addr_start, StringUtils.nullToEmpty(bean.getScity()) + " " + StringUtils.nullToEmpty(bean.getScounty()));
        holder.setText(R.id.tv_addr_end, StringUtils.nullToEmpty(bean.getEcity()) + " " + StringUtils.nullToEmpty(bean.getEcounty()));
        holder.setText(R.id.tv_addr_distance, bean.getDistance() + "公里");
        // A badge appears only when its status value is exactly 3, the same rule
        // OrderMemberAdapter uses.
        if (bean.getStatus() == 3) {
            holder.getView(R.id.iv_user_l).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_user_l).setVisibility(View.GONE);
        }
        if (bean.getYyzz_status() == 3) {
            holder.getView(R.id.iv_user_ll).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_user_ll).setVisibility(View.GONE);
        }

        if (isGoods) {
            holder.setImageResource(R.id.iv_left, R.mipmap.icon_goods_type_grey);
            holder.setImageResource(R.id.iv_right, R.mipmap.icon_car_type_grey);
            // The goods type, weight and weight unit are each passed through
            // StringUtils.nullToEmpty and joined by single spaces.
            holder.setText(R.id.tv_left_info, StringUtils.nullToEmpty(bean.getGoods_type())
                    + " " + StringUtils.nullToEmpty(bean.getCar_weight()) + " " + StringUtils.nullToEmpty(bean.getCar_weight_unit()));
            holder.setText(R.id.tv_right_info, bean.getCar());
            holder.setText(R.id.tv_time, bean.getCreatetime());
        } else {
            holder.setImageResource(R.id.iv_left, R.mipmap.icon_car_type_grey);
            holder.setImageResource(R.id.iv_right, R.mipmap.icon_clock_type_grey);
            holder.setText(R.id.tv_left_info, bean.getCar());
            holder.setText(R.id.tv_right_info, bean.getCreatetime());
            // In car mode the creation time moves to the right column, and tv_time is cleared so a
            // recycled row keeps no time from an earlier goods binding.
            holder.setText(R.id.tv_time, "");
        }

    }
}
