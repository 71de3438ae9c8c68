/*
 * Shows order members in a list, binding each row's photo, name, phone, plate and time plus two
 * badges. When built with selectable true, it also lets the user toggle rows into a selection held
 * by this adapter. Every toggle goes through updateSelection, which posts an OrderMemberList built
 * from the current selection on RxBus so other screens can follow it. Membership is tested with
 * contains, so OrderMemberBean's equals decides what counts as the same member.
 */
package com.welrara.expressdelivery.mine;

import android.content.Context;
import android.view.View;

import com.common.bus.RxBus;
import com.common.order.OrderMemberList;
import com.common.click.DebouncedClickListener;
import com.common.retrofit.entity.result.OrderMemberBean;
import com.common.utils.ObjectUtils;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.adapter.ViewHolder;
import com.common.widget.toast.ToastManager;
import com.welrara.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;

public class OrderMemberCheckAdapter extends CommonAdapter<OrderMemberBean> {
    /**
     * Set once by the constructor. When false, bindItem hides the check frame and attaches no
     * click listener to the row.
     */
    private boolean selectable;//是否多选
    private List<OrderMemberBean> selectedMembers = new ArrayList<>();

    public OrderMemberCheckAdapter(Context context, List<OrderMemberBean> list, boolean selectable) {
        super(context, list);
        this.selectable = selectable;
    }

    @Override
    protected int getItemViewLayoutId(int position, OrderMemberBean bean) {
        return resolveItemLayout(position, bean);
    }

    /**
     * Every position gets the same layout. The method is protected, so a subclass can override it
     * to vary the layout per row.
     */
    protected int resolveItemLayout(int position, OrderMemberBean item) {
        return R.layout.item_goods_check;
    }

    @Override
    protected void convert(ViewHolder holder, OrderMemberBean item, int position) {
        bindItem(holder, item, position);
    }

    protected void bindItem(ViewHolder holder, OrderMemberBean item, int position) {
        holder.setImageStr(R.id.iv_logo, item.getFace());
        holder.setText(R.id.tv_name, item.getDriver_name());
        holder.setText(R.id.tv_phone, item.getDriver_phone());
        holder.setText(R.id.tv_card, item.getCar_idnum());
        holder.setText(R.id.tv_time, item.getCreatetime());
        // Each badge shows only when its status equals 3. The else branches reset the view, so a
        // recycled holder does not keep the previous row's badge.
        if (item.getStatus() == 3) {
            holder.getView(R.id.iv_user_l).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_user_l).setVisibility(View.GONE);
        }
        if (item.getYyzz_status() == 3) {
            holder.getView(R.id.iv_user_ll).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_user_ll).setVisibility(View.GONE);
        }
        if (selectable) {
            holder.getView(R.id.fl_check).setVisibility(View.VISIBLE);
            // The check mark follows this row's member, so a recycled holder drops the last one's.
            holder.getView(R.id.iv_check_pic).setVisibility(selectedMembers.contains(item) ? View.VISIBLE : View.GONE);
            // A new listener is set on every bind and captures this row's item and holder, so a
            // recycled row toggles the member it now shows.
            holder.getParentView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Refuses to add once the selection already holds as many members as the list
                    // has rows, for example 5 rows with 5 selected. Removing a selected member is
                    // still allowed.
                    if (!selectedMembers.contains(item) && selectedMembers.size() >= mData.size()) {
                        holder.getView(R.id.iv_check_pic).setVisibility(View.GONE);
                        ToastManager.showShortToast("最多选择" + mData.size());
                    } else {
                        // The icon is flipped before updateSelection runs. Both read contains
                        // before the list changes, so an unselected item becomes selected and a
                        // selected one is removed.
                        if (selectedMembers.contains(item)) {
                            holder.getView(R.id.iv_check_pic).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.iv_check_pic).setVisibility(View.VISIBLE);
                        }
                        updateSelection(item, !selectedMembers.contains(item));
                    }
                }
            });
        } else {
            holder.getView(R.id.fl_check).setVisibility(View.GONE);
        }
    }

    /**
     * Adds or removes bean, then posts an OrderMemberList built from selectedMembers after each
     * change. A bean that ObjectUtils reports as empty changes nothing and posts nothing.
     */
    private void updateSelection(OrderMemberBean bean, boolean isSelected) {
        if (ObjectUtils.isNotEmpty(bean)) {
            if (isSelected) {
                selectedMembers.add(bean);
            } else {
                selectedMembers.remove(bean);
            }
            RxBus.getInstance().post(new OrderMemberList(selectedMembers));
        }
    }

}
