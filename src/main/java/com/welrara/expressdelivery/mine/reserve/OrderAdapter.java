/*
 * Binds StateOrderBean rows into swipeable list items for one tab of the order screen. The status
 * given at construction applies to every row and sets the row's state. A status of 3 shows the
 * completion image and time and lets the row swipe open its delete menu. Any other value shows the
 * status area and keeps the row closed. The order's type, "1" or "2", picks the icons, the text in
 * the two info slots and which detail screen a tap opens. Delete taps go to the item-child
 * listener, which the owning fragment sets.
 */
package com.welrara.expressdelivery.mine.reserve;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.common.click.DebouncedClickListener;
import com.common.retrofit.entity.result.StateOrderBean;
import com.common.utils.StringUtils;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.adapter.ViewHolder;
import com.common.widget.recyclerview.refresh.recycleview.swipemenu.SuperSwipeMenuLayout;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mine.MyCarsSourceDetailActivity;
import com.welrara.expressdelivery.mine.MyGoodsSourceDetailActivity;

import java.util.List;

public class OrderAdapter extends CommonAdapter<StateOrderBean> {

    /**
     * Set from the fragment's tab number, 1 to 3, and fixed for the adapter's life; bindOrder
     * compares it only against 3.
     */
    private int status;

    public OrderAdapter(Context context, List<StateOrderBean> datas, int status) {
        super(context, datas);
        this.status = status;
    }

    @Override
    protected void convert(ViewHolder holder, StateOrderBean data, final int position) {

        bindOrder(holder, data, position);
    }

    @Override
    protected int getItemViewLayoutId(int position, StateOrderBean orderBean) {
        return getOrderItemLayout(position, orderBean);
    }

    protected void bindOrder(ViewHolder holder, final StateOrderBean bean, int position) {

        // The cast requires the item layout's root to be a SuperSwipeMenuLayout; a subclass that
        // overrides getOrderItemLayout must keep that root.
        SuperSwipeMenuLayout swipeMenuLayout = (SuperSwipeMenuLayout) holder.itemView;

        holder.setText(R.id.btn_accept, "查看");

        // The detail button and the whole row open the same screen, and both send the order number
        // under the key "ID". For type "1" that screen is the goods-source detail.
        if (StringUtils.isEqual(bean.getType(), "1")) {
            holder.setImageResource(R.id.iv_user_type, R.mipmap.icon_logo_goods);
            holder.setOnClickListener(R.id.btn_accept, new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(mContext, MyGoodsSourceDetailActivity.class);
                    intent.putExtra("ID", bean.getOrder_no());
                    mContext.startActivity(intent);
                }
            });
            holder.getParentView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(mContext, MyGoodsSourceDetailActivity.class);
                    intent.putExtra("ID", bean.getOrder_no());
                    mContext.startActivity(intent);
                }
            });
        } else if (StringUtils.isEqual(bean.getType(), "2")) {
            // Type "2" sends the same order number to the car-source detail screen instead.
            holder.setImageResource(R.id.iv_user_type, R.mipmap.icon_logo_car);
            holder.setOnClickListener(R.id.btn_accept, new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(mContext, MyCarsSourceDetailActivity.class);
                    intent.putExtra("ID", bean.getOrder_no());
                    mContext.startActivity(intent);
                }
            });
            holder.getParentView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(mContext, MyCarsSourceDetailActivity.class);
                    intent.putExtra("ID", bean.getOrder_no());
                    mContext.startActivity(intent);
                }
            });
        }

        // This switch reads the adapter's status, not the bean's; bindOrderInfo below checks the
        // bean's own getStatus for a separate badge.
        switch (status) {
            case 3:

                holder.setImageResource(R.id.iv_status, R.mipmap.pic_order_complete);
                holder.getView(R.id.ll_status).setVisibility(View.GONE);
                holder.getView(R.id.iv_status).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_complete_time).setVisibility(View.VISIBLE);

                // Swiping is enabled only in this case, so the delete button in the swipe menu is
                // reachable only on rows of an adapter built with status 3.
                swipeMenuLayout.setSwipeEnable(true);
                break;

            default:

                holder.getView(R.id.ll_status).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_status).setVisibility(View.GONE);
                holder.getView(R.id.tv_complete_time).setVisibility(View.GONE);
                swipeMenuLayout.setSwipeEnable(false);
                break;
        }

        bindOrderInfo(holder, bean);

        // The delete button goes to the listener set with setOnItemChildClickListener, which the
        // fragment handles by deleting the order.
        holder.setOnClickListener(R.id.btn_delete, new OnItemChildClickListener());
    }

    private void bindOrderInfo(ViewHolder holder, StateOrderBean bean) {

        holder.setText(R.id.tv_name, bean.getNickname());
        holder.setImageStr(R.id.iv_logo, bean.getFace());
        holder.setText(R.id.tv_addr_start, bean.getStart_address());
        holder.setText(R.id.tv_addr_end, bean.getEnd_address());
        // tv_complete_time shows the creation time and is visible only on status-3 rows.
        holder.setText(R.id.tv_complete_time, bean.getCreatetime());

        // Each badge is shown only when its own field equals 3 and is hidden otherwise, so a
        // recycled view never keeps a badge from an earlier row.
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
        if (StringUtils.isEqual(bean.getType(), "1")) {

            holder.setImageResource(R.id.iv_left, R.mipmap.icon_goods_type_grey);
            holder.setImageResource(R.id.iv_right, R.mipmap.icon_car_type_grey);
            // Type "1" rows show goods type and weight on the left and car type and length on the
            // right, each pair joined by a space.
            holder.setText(R.id.tv_left_info, bean.getGoods_type() + " " + bean.getWeight());
            holder.setText(R.id.tv_right_info, bean.getCar_type() + " " + bean.getCar_long());
            holder.setText(R.id.tv_time, bean.getCreatetime());

        } else if (StringUtils.isEqual(bean.getType(), "2")) {

            holder.setImageResource(R.id.iv_left, R.mipmap.icon_car_type_grey);
            holder.setImageResource(R.id.iv_right, R.mipmap.icon_clock_type_grey);
            holder.setText(R.id.tv_left_info, bean.getCar_type() + " " + bean.getCar_long());
            // Type "2" rows move the car details to the left and show the creation time on the
            // right, beside a clock icon.
            holder.setText(R.id.tv_right_info, bean.getCreatetime());
            holder.setText(R.id.tv_time, bean.getCreatetime());
        }
    }

    /**
     * Every row uses the same layout. The position and bean are unused here but let a subclass
     * choose a layout per row.
     */
    protected int getOrderItemLayout(int position, StateOrderBean orderBean) {
        return R.layout.item_swipe_my_reserve_order;
    }

}
