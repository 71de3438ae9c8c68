/*
 * Binds order-member rows, with the member's avatar, driver name, phone, car id number, time and
 * two status badges, from a list of OrderMemberBean. When constructed as selectable, each row
 * shows a check area, and tapping a row toggles that member in selectedMembers. After each change
 * the whole selection is posted on RxBus as an OrderMemberList.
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

public class OrderMemberAdapter extends CommonAdapter {

    /**
     * Fixed at construction; when false, the check area is hidden and rows get no click listener
     * from this adapter.
     */
    private boolean selectable;
    /**
     * Kept in tap order; contains and remove rely on OrderMemberBean's equals.
     */
    private List<OrderMemberBean> selectedMembers = new ArrayList<>();

    public OrderMemberAdapter(Context context, List<OrderMemberBean> datas, boolean selectable) {
        super(context, datas);
        this.selectable = selectable;
    }

    @Override
    protected int getItemViewLayoutId(int position, Object item) {
        // The data list must hold only OrderMemberBean, or this cast and the one in convert throw.
        return layoutIdFor(position, (OrderMemberBean) item);
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        bindMember(holder, (OrderMemberBean) item, position);
    }

    /**
     * Every row uses the same layout; the position and data arguments are there for subclasses
     * that override this.
     */
    protected int layoutIdFor(int position, OrderMemberBean data) {
        return R.layout.item_goods_check;
    }

    protected void bindMember(final ViewHolder holder, final OrderMemberBean bean, int position) {

        holder.setImageStr(R.id.iv_logo, bean.getFace());
        holder.setText(R.id.tv_name, bean.getDriver_name());
        holder.setText(R.id.tv_phone, bean.getDriver_phone());
        holder.setText(R.id.tv_card, bean.getCar_idnum());
        holder.setText(R.id.tv_time, bean.getCreatetime());
        // Each badge appears only when its status value is exactly 3; any other value hides it.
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

        if (selectable) {
            holder.getView(R.id.fl_check).setVisibility(View.VISIBLE);
            // A recycled row shows its own member's check mark, not the previous occupant's.
            holder.getView(R.id.iv_check_pic).setVisibility(selectedMembers.contains(bean) ? View.VISIBLE : View.GONE);
            // The listener is set again on every bind, capturing this bind's bean and holder, so a
            // recycled row acts on the member it now shows.
            holder.getParentView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The cap on selected members is the current size of mData. For example, with
                    // 5 rows and 5 members already selected, tapping one not yet selected shows
                    // the toast with 5 and changes nothing.
                    if (!selectedMembers.contains(bean) && selectedMembers.size() >= mData.size()) {//已选数量达到上限，不能再添加新的
                        holder.getView(R.id.iv_check_pic).setVisibility(View.GONE);
                        ToastManager.showShortToast("最多选择" + mData.size());
                        return;
                    }
                    if (selectedMembers.contains(bean)) {//已选中则取消
                        holder.getView(R.id.iv_check_pic).setVisibility(View.GONE);
                    } else {//未选中则选中
                        holder.getView(R.id.iv_check_pic).setVisibility(View.VISIBLE);
                    }

                    // The argument is worked out before toggleSelect changes the list. For
                    // example, for an unselected bean contains is false, so select is true and the
                    // bean is added.
                    toggleSelect(bean, !selectedMembers.contains(bean));
                }
            });
        } else {
            holder.getView(R.id.fl_check).setVisibility(View.GONE);
        }
    }

    /**
     * A bean that ObjectUtils.isNotEmpty rejects changes nothing and posts nothing.
     */
    private void toggleSelect(OrderMemberBean bean, boolean select) {
        if (ObjectUtils.isNotEmpty(bean)) {
            if (select)//判断是否选中
            {
                selectedMembers.add(bean);
            } else {
                selectedMembers.remove(bean);
            }
            // Posted after additions and removals alike, so subscribers always receive the whole
            // current selection.
            RxBus.getInstance().post(new OrderMemberList(selectedMembers));
        }
    }


}
