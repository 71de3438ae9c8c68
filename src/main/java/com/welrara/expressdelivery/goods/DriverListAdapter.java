/*
 * Binds each TeamDriverBean to an item_car row showing the driver name and car number, and keeps a
 * single chosen driver. CommonAdapter's untyped hooks, convert and getItemViewLayoutId, cast each
 * item and forward it to the typed bindItem and resolveLayoutId. The chosen driver id is held in
 * checkedId, which every row's binding and click handler share. A click hides the marks on every
 * child of the adapter's parent group before it marks its own row.
 */
package com.welrara.expressdelivery.goods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.click.DebouncedClickListener;
import com.common.retrofit.entity.result.TeamDriverBean;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.adapter.ViewHolder;
import com.welrara.expressdelivery.R;

import java.util.List;

/**
 * 车辆列表
 */
public class DriverListAdapter extends CommonAdapter {
    // 选中司机的id
    private String checkedId;

    public DriverListAdapter(Context context, List<TeamDriverBean> listData) {
        super(context, listData);
    }

    protected int resolveLayoutId(int position, TeamDriverBean item) {
        return R.layout.item_car;
    }

    /**
     * Selection is single-choice and kept as the driver id, so a recycled row shows the check mark
     * of its own driver. A click hides every row's check mark, shows this row's mark, and posts the
     * driver id as "CAR_LIST_ID".
     */
    protected void bindItem(final ViewHolder holder, final TeamDriverBean item, int position) {
        holder.setText(R.id.tv_name, item.getDriver_name());
        holder.setText(R.id.tv_card, item.getCar_idnum());
        // Visibility is set on every bind, in both directions, because rows are reused. While
        // checkedId is null, as before the first click, every mark stays hidden.
        holder.getView(R.id.iv_check_pic).setVisibility(checkedId != null && checkedId.equals(item.getIdd()) ? View.VISIBLE : View.GONE);

        holder.getParentView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                //清空之前的选择状态，更换
                clearCheckMarks(getParentGroup());

                //显示当前选中状态
                checkedId = item.getIdd();
                // Only child views were cleared. Rows bound later take their mark from checkedId,
                // which is updated just above.
                holder.getView(R.id.iv_check_pic).setVisibility(View.VISIBLE);

                //传递id
                RxBus.getInstance().post(new TaggedValue("CAR_LIST_ID", item.getIdd()));
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        bindItem(holder, (TeamDriverBean) item, position);
    }

    @Override
    protected int getItemViewLayoutId(int position, Object item) {
        return resolveLayoutId(position, (TeamDriverBean) item);
    }

    private void clearCheckMarks(ViewGroup listContainer) {
        int count;
        // Returns at once when the parent group is null or has no children. The count is read once
        // here and reused by the loop.
        if (listContainer == null || (count = listContainer.getChildCount()) < 1) {
            return;
        }
        for (int i = 0; i < count; ++i) {
            ImageView checkView = listContainer.getChildAt(i).findViewById(R.id.iv_check_pic);
            if (checkView != null) {
                checkView.setVisibility(View.GONE);
            }
        }
    }
}
