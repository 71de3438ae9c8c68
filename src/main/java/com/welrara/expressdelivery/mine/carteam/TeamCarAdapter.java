/*
 * Binds team car beans to swipeable list rows. convert and getItemViewLayoutId delegate to
 * protected hooks, so a subclass can change the binding or the layout by overriding them. Each row
 * shows the plate, the source, and the type and length joined by a space, and its delete and edit
 * buttons get OnItemChildClickListener instances.
 */
package com.welrara.expressdelivery.mine.carteam;

import android.content.Context;

import com.common.retrofit.entity.result.TeamCarBean;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.adapter.ViewHolder;
import com.common.widget.recyclerview.refresh.recycleview.swipemenu.SuperSwipeMenuLayout;
import com.welrara.expressdelivery.R;

import java.util.List;

public class TeamCarAdapter extends CommonAdapter<TeamCarBean> {
    @Override
    protected void convert(ViewHolder holder, TeamCarBean bean, int position) {
        bindTeamCar(holder, bean, position);
    }

    @Override
    protected int getItemViewLayoutId(int position, TeamCarBean bean) {
        return getTeamCarLayoutId(position, bean);
    }

    public TeamCarAdapter(Context context, List<TeamCarBean> datas) {
        super(context, datas);
    }

    /**
     * The cast requires the row layout's root to be a SuperSwipeMenuLayout. Swipe is enabled on
     * every row; a car with type "T" and length "L" shows "T L" in the third text view.
     */
    protected void bindTeamCar(ViewHolder holder, TeamCarBean bean, int position) {
        ((SuperSwipeMenuLayout) holder.itemView).setSwipeEnable(true);
        holder.setOnClickListener(R.id.btn_delete, new OnItemChildClickListener());
        holder.setOnClickListener(R.id.btn_edit, new OnItemChildClickListener());
        holder.setText(R.id.tv_one, bean.getCar_idnum());
        holder.setText(R.id.tv_two, bean.getCar_from());
        holder.setText(R.id.tv_three, bean.getCar_type() + " " + bean.getCar_long());
    }

    /**
     * Every position uses the same row layout.
     */
    protected int getTeamCarLayoutId(int position, TeamCarBean bean) {
        return R.layout.item_swipe_team_cars;
    }
}
