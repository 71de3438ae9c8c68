/*
 * Binds each OrderBean to a swipe-menu row that shows its number, creation time, route and
 * distance. select_type decides the status icon, its size and whether the row can be swiped.
 * Tapping a row opens MyOrderDetailActivity with the order number as "ID". The delete button in
 * the swipe menu is routed through the adapter's item-child click handling, and OrderListFragment
 * registers the listener for it.
 */
package com.welrara.expressdelivery.mine.order;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.common.click.DebouncedClickListener;
import com.common.retrofit.entity.result.OrderBean;
import com.common.utils.DensityUtils;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.adapter.ViewHolder;
import com.common.widget.recyclerview.refresh.recycleview.swipemenu.SuperSwipeMenuLayout;
import com.welrara.expressdelivery.R;

import java.util.List;

public class OrderAdapter extends CommonAdapter<OrderBean> {
    /**
     * The list is raw, but convert reads each item as an OrderBean, so it must hold only
     * OrderBeans.
     */
    public OrderAdapter(Context context, List datas) {
        super(context, datas);
    }
    @Override
    protected int getItemViewLayoutId(int position, OrderBean item) {
        return R.layout.item_swipe_order;
    }


    @Override
    protected void convert(ViewHolder holder, final OrderBean bean, int position) {
        // item_swipe_order's root must be a SuperSwipeMenuLayout, or this cast fails.
        SuperSwipeMenuLayout swipeMenuLayout = (SuperSwipeMenuLayout) holder.itemView;
        holder.setText(R.id.tv_goods_order, "单号:" + bean.getOrder_no());
        holder.setText(R.id.tv_goods_time, bean.getCreatetime());
        holder.setText(R.id.tv_location_start, bean.getSprovince() + " " + bean.getScity() + " " + bean.getScounty());
        holder.setText(R.id.tv_location_end, bean.getEprovince() + " " + bean.getEcity() + " " + bean.getEcounty());
        holder.setText(R.id.tv_location_distance, bean.getDistance() + "公里");
        // Codes 2 and 4 show a stamp and allow swiping to the delete button; codes 1 and 3 show an
        // arrow and block swiping. Any other code changes neither, so a recycled row keeps its
        // previous icon and swipe state.
        switch (bean.getSelect_type()) {
            case 1:
                holder.setImageResource(R.id.iv_status, R.mipmap.icon_right_orange);
                holder.getView(R.id.iv_status).setLayoutParams(createIconParams(20));
                swipeMenuLayout.setSwipeEnable(false);
                break;
            case 2:
                //已取消类型
                holder.setImageResource(R.id.iv_status, R.mipmap.pic_order_cancel);
                // The stamp images get a larger 65dp frame from createIconParams; the arrow cases
                // get the layout's own 20dp back, so a recycled row drops the stamp's size.
                holder.getView(R.id.iv_status).setLayoutParams(createIconParams(65));
                swipeMenuLayout.setSwipeEnable(true);
                break;
            case 3:
                holder.setImageResource(R.id.iv_status, R.mipmap.icon_right_orange);
                holder.getView(R.id.iv_status).setLayoutParams(createIconParams(20));
                swipeMenuLayout.setSwipeEnable(false);
                break;
            case 4:
                //已完成类型
                holder.setImageResource(R.id.iv_status, R.mipmap.pic_order_complete);
                holder.getView(R.id.iv_status).setLayoutParams(createIconParams(65));
                swipeMenuLayout.setSwipeEnable(true);
                break;
            default:
                break;
        }
        // Set again on every bind so the click opens this row's bean and not the bean a recycled
        // view last showed.
        holder.getParentView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent detailIntent = new Intent(mContext, MyOrderDetailActivity.class);
                detailIntent.putExtra("ID", bean.getOrder_no());
                mContext.startActivity(detailIntent);
            }
        });
        // Hooked up on every bind, like the row click, so the delete button always reports the row
        // it belongs to.
        holder.setOnClickListener(R.id.btn_delete, new OnItemChildClickListener());
    }

    /**
     * Builds a fresh square of this many dp, right-centred with a 15dp right margin. At density 2.0
     * a 65dp stamp is 130px square with a 30px margin; the int cast drops any fraction.
     */
    private FrameLayout.LayoutParams createIconParams(int size) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) DensityUtils.dp2px(mContext, size), (int) DensityUtils.dp2px(mContext, size));
        // RIGHT | CENTER centres the icon vertically and pins it to the right edge, before the
        // 15dp margin.
        params.gravity = Gravity.RIGHT | Gravity.CENTER;
        params.rightMargin = (int) DensityUtils.dp2px(mContext, 15);
        return params;
    }


}
