/*
 * Binds each message-category row to the item_message layout, filling in its title, latest content
 * and time, and choosing an icon from the numeric type. It also attaches a click handler that
 * routes to the list for that type. The same type value drives both the icon switch and the click
 * switch, so the two must be kept in step when a category is added. Each tap first posts a
 * CLICK_MSG_COUNT event through RxBus and then navigates.
 */
package com.welrara.expressdelivery.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpActivity;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.MessageTypeBean;
import com.common.widget.recyclerview.refresh.adapter.CommonAdapter;
import com.common.widget.recyclerview.refresh.adapter.ViewHolder;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.BaseUrlActivity;

import java.util.List;

/**
 * 消息类型数据
 */
public class MessageTypeAdapter extends CommonAdapter<MessageTypeBean> {

    public MessageTypeAdapter(Context context, List<MessageTypeBean> mData) {
        super(context, mData);
    }

    @Override
    protected int getItemViewLayoutId(int itemViewType, MessageTypeBean item) {
        // Every row uses one layout, so the view type and item arguments play no part.
        return R.layout.item_message;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final MessageTypeBean bean, int position) {
        viewHolder.setText(R.id.tv_title, bean.getTitle());
        viewHolder.setText(R.id.tv_detail, bean.getMessage_content());
        viewHolder.setText(R.id.tv_time, bean.getMessage_time());
        if (bean.getNo_read()) {
            viewHolder.getView(R.id.msg_dot).setVisibility(View.INVISIBLE);
        } else {
            viewHolder.getView(R.id.msg_dot).setVisibility(View.VISIBLE);
        }
        // Types map to icons as 1 goods, 2 system, 3 order, 4 activity and 5 news. Any other value
        // leaves the image view untouched, so a reused holder keeps whatever icon it last showed.
        switch (bean.getType()) {
            case 1:
                viewHolder.setImageResource(R.id.iv_logo, R.mipmap.icon_msg_goods);
                break;
            case 2:
                viewHolder.setImageResource(R.id.iv_logo, R.mipmap.icon_msg_system);
                break;
            case 3:
                viewHolder.setImageResource(R.id.iv_logo, R.mipmap.icon_msg_order);
                break;
            case 4:
                viewHolder.setImageResource(R.id.iv_logo, R.mipmap.icon_msg_activity);
                break;
            case 5:
                viewHolder.setImageResource(R.id.iv_logo, R.mipmap.icon_msg_news);
                break;
        }
        //给item设置点击事件
        viewHolder.getParentView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                //发送消息点击事件
                RxBus.getInstance().post(new TaggedValue("CLICK_MSG_COUNT",true));
                switch (bean.getType()) {
                    //货源信息
                    case 1:
                        Intent intent=new Intent(mContext,NearbyGoodsOrCarsMsgListActivity.class);
                        // TYPE is derived from user_type: a user_type of 1 sends TYPE 2, and any
                        // other user_type sends TYPE 1.
                        if(bean.getUser_type()==1){
                            intent.putExtra("TYPE",2);
                        }else{
                            intent.putExtra("TYPE",1);
                        }
                        mContext.startActivity(intent);
                        break;
                    //系统信息
                    case 2:
                        ((BaseMvpActivity)mContext).gotoActivity(SystemMsgListActivity.class);
                        break;
                    //订单信息
                    case 3:
                        ((BaseMvpActivity)mContext).gotoActivity(OrderMsgListActivity.class);
                        break;
                    //活动消息
                    case 4:
                        Intent activityListIntent=new Intent(mContext,BaseUrlActivity.class);
                        // The activity list is a web page shown in BaseUrlActivity. The user id is
                        // read from DataCenter at tap time, not at bind time, so it reflects
                        // whoever is logged in when the row is clicked.
                        activityListIntent.putExtra("MAIN_URL","http://app.example/Home/Applist/active/uid/"+ DataCenter.getInstance().getUserId());
                        activityListIntent.putExtra("MAIN_TITLE","活动列表");
                        mContext.startActivity(activityListIntent);
                        break;
                    //资讯消息
                    case 5:
                        Intent newsListIntent=new Intent(mContext,BaseUrlActivity.class);
                        // Same flow as the activity case, but with the news list path and title.
                        newsListIntent.putExtra("MAIN_URL","http://app.example/Home/Applist/index/uid/"+ DataCenter.getInstance().getUserId());
                        newsListIntent.putExtra("MAIN_TITLE","资讯列表");
                        mContext.startActivity(newsListIntent);
                        break;
                }
            }
        });
    }
}
