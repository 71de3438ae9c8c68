/*
 * Binds team driver beans to swipeable list rows. convert and getItemViewLayoutId delegate to
 * protected hooks that a subclass can override. Each row shows the driver's name, phone and car
 * plate, and its delete and edit buttons get OnItemChildClickListener instances.
 */
package com.welrara.expressdelivery.mine.carteam;

import android.content.Context;

import com.common.retrofit.entity.result.TeamDriverBean;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.adapter.ViewHolder;
import com.common.widget.recyclerview.refresh.recycleview.swipemenu.SuperSwipeMenuLayout;
import com.welrara.expressdelivery.R;

import java.util.List;

public class TeamDriverAdapter extends CommonAdapter<TeamDriverBean> {
    @Override
    protected void convert(ViewHolder holder, TeamDriverBean bean, int position) {
        bindTeamDriver(holder, bean, position);
    }

    @Override
    protected int getItemViewLayoutId(int position, TeamDriverBean bean) {
        return getTeamDriverLayoutId(position, bean);
    }

    public TeamDriverAdapter(Context context, List<TeamDriverBean> datas) {
        super(context, datas);
    }

    /**
     * The cast requires the row layout's root to be a SuperSwipeMenuLayout; swipe is enabled on
     * every row before the texts are set.
     */
    protected void bindTeamDriver(ViewHolder holder, TeamDriverBean bean, int position) {
        ((SuperSwipeMenuLayout) holder.itemView).setSwipeEnable(true);
        holder.setOnClickListener(R.id.btn_delete, new OnItemChildClickListener());
        holder.setOnClickListener(R.id.btn_edit, new OnItemChildClickListener());
        holder.setText(R.id.tv_one, bean.getDriver_name());
        holder.setText(R.id.tv_two, bean.getDriver_phone());
        holder.setText(R.id.tv_three, bean.getCar_idnum());
    }

    /**
     * Every position uses the same row layout.
     */
    protected int getTeamDriverLayoutId(int position, TeamDriverBean bean) {
        return R.layout.item_swipe_team_drivers;
    }
}
