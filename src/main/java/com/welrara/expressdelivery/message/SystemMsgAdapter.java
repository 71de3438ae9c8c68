/*
 * Renders each system message into the item_msg_system layout by copying its time, title and
 * content into the matching text views. The base CommonAdapter owns the list and holder reuse;
 * this class supplies only the layout id and the per-row binding.
 */
package com.welrara.expressdelivery.message;

import android.content.Context;

import com.common.retrofit.entity.result.SystemMsgBean;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.adapter.ViewHolder;
import com.welrara.expressdelivery.R;

import java.util.List;

/**
 * 系统消息适配器
 */
public class SystemMsgAdapter extends CommonAdapter<SystemMsgBean> {

    public SystemMsgAdapter(Context context, List<SystemMsgBean> mData) {
        super(context, mData);
    }

    @Override
    protected int getItemViewLayoutId(int itemViewType, SystemMsgBean item) {
        return R.layout.item_msg_system;
    }

    @Override
    protected void convert(ViewHolder viewHolder, SystemMsgBean bean, int position) {
        viewHolder.setText(R.id.tv_time,bean.getTime());
        viewHolder.setText(R.id.tv_title,bean.getTitle());
        viewHolder.setText(R.id.tv_detail,bean.getContent());
    }

}
