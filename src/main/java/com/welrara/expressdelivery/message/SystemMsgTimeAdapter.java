/*
 * Binds system messages to the same item_msg_system layout as the plain system adapter, but hides
 * the title view so each row shows only time and content.
 */
package com.welrara.expressdelivery.message;

import android.content.Context;
import android.view.View;

import com.common.retrofit.entity.result.SystemMsgBean;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.adapter.ViewHolder;
import com.welrara.expressdelivery.R;

import java.util.List;

/**
 * 系统消息时间适配器
 */
public class SystemMsgTimeAdapter extends CommonAdapter<SystemMsgBean> {

    public SystemMsgTimeAdapter(Context context, List<SystemMsgBean> mData) {
        super(context, mData);
    }

    @Override
    protected int getItemViewLayoutId(int itemViewType, SystemMsgBean item) {
        return R.layout.item_msg_system;
    }

    @Override
    protected void convert(ViewHolder viewHolder, SystemMsgBean bean, int position) {
        viewHolder.setText(R.id.tv_time,bean.getTime());
        // GONE collapses the title's space rather than just hiding it. Because nothing here sets
        // it back to VISIBLE, no row from this adapter ever shows a title, recycled or not.
        viewHolder.getView(R.id.tv_title).setVisibility(View.GONE);
        viewHolder.setText(R.id.tv_detail,bean.getContent());
    }

}
