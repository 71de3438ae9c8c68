/*
 * Shows the list of message types fetched from the member API in a pull-to-refresh list without
 * paging, and lets the right navigation button clear messages on the server. loadMessageTypes is
 * the single load path. It runs at start, on pull-to-refresh, on bus events and after a successful
 * clear, and each successful response posts REGET_MSG_COUNT on the bus. doLogicFunc relies on
 * setNavigation having created ignoreButton and on onViewCreated having found recyclerView, since
 * it attaches the click listener and builds the adapter over them.
 */
package com.welrara.expressdelivery.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpFragment;
import com.common.mvp.BasePresenter;
import com.common.recycler.RecyclerLayoutHelper;
import com.common.retrofit.entity.result.MessageTypeBean;
import com.common.retrofit.methods.MemberMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.DensityUtils;
import com.common.utils.ObjectUtils;
import com.common.widget.DividerDecoration.MarginDecoration;
import com.common.widget.navigation.WidgetButton;
import com.common.widget.recyclerview.refresh.recycleview.XRecyclerView;
import com.welrara.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 消息列表
 */
public class MessageTypeListFragment extends BaseMvpFragment {
    private XRecyclerView recyclerView;
    /**
     * Starts empty so the adapter has a list when it is created. A successful load points this
     * field at the response list, while the adapter receives the rows through clear and addAll.
     */
    private ArrayList<MessageTypeBean> messageTypes = new ArrayList<>();
    private MessageTypeAdapter adapter;
    private WidgetButton ignoreButton;

    @Override
    protected void setNavigation() {
        getNavigationBar().setTitle("消息");
        // Clicks on the ignore button reach onViewClicked through attachClickListener in doLogicFunc.
        ignoreButton = new WidgetButton(context, R.string.string_title_igone);
        getNavigationBar().setRightMenu(ignoreButton);
    }

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_refresh;
    }

    @Override
    protected void onViewCreated(View view) {
        // The loading state stays until the first response switches the screen to content, empty
        // or error.
        statusLoading();
        recyclerView = view.findViewById(R.id.recyclerview);
    }

    @Override
    protected void doLogicFunc() {
        initRecyclerView();
        loadMessageTypes();
        attachClickListener(ignoreButton);
        // Reloads on any IS_CAR_TYPE event (the first row's type follows the role) and on a
        // CLICK_MSG_COUNT event that carries true.
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue taggedValue) {
                handleEvent(taggedValue);
            }

            public void handleEvent(TaggedValue event) {
                if (ObjectUtils.isKeyMatch(event, "IS_CAR_TYPE")) {
                    loadMessageTypes();
                } else if (ObjectUtils.isKeyMatch(event, "CLICK_MSG_COUNT")) {
                    // The value is unboxed to boolean, so a CLICK_MSG_COUNT event must carry a
                    // Boolean. A false value leaves the list as it is.
                    if ((boolean) event.getValue()) {
                        loadMessageTypes();
                    }
                }
            }
        }));
        // A second subscription, to the sticky stream, reacts only to JPUSH_MSG_COUNT carrying
        // true. Events with other keys are ignored here.
        rxManager.add(RxBus.getInstance().observeSticky(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue taggedValue) {
                handleEvent(taggedValue);
            }

            public void handleEvent(TaggedValue event) {
                if (ObjectUtils.isKeyMatch(event, "JPUSH_MSG_COUNT")) {
                    if ((boolean) event.getValue()) {
                        loadMessageTypes();
                    }
                }
            }
        }));
    }

    private void initRecyclerView() {
        // The adapter is built over the current messageTypes list before it is set on the view.
        // onViewClicked checks this field to tell whether setup has run.
        adapter = new MessageTypeAdapter(context, messageTypes);
        RecyclerLayoutHelper.getInstance().applyLinearLayout(context, RecyclerView.VERTICAL, recyclerView);
        recyclerView.addItemDecoration(new MarginDecoration(RecyclerView.VERTICAL,
                (int) DensityUtils.dp2px(context, 1.0F)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Only pull-to-refresh is enabled. The whole list comes in one response, so onLoadMore is
        // left empty.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadMessageTypes();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void loadMessageTypes() {
        CommonSubscriber<List<MessageTypeBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object object) {
                ArrayList<MessageTypeBean> beanList = (ArrayList<MessageTypeBean>) object;
                // Stopping the refresh indicator before the branch ends it for both the non-empty
                // and the empty case.
                recyclerView.refreshComplete();
                // The adapter is cleared only when new rows arrive. An empty response calls
                // statusEmpty without clearing it.
                if (ObjectUtils.isNotEmptyList(beanList)) {
                    adapter.clear();
                    messageTypes = beanList;
                    adapter.addAll(messageTypes);
                    statusContent();
                } else {
                    statusEmpty();
                }
                // Posted after every successful response, even an empty one, so the unread count
                // is requested again. An error posts nothing.
                RxBus.getInstance().post(new TaggedValue("REGET_MSG_COUNT", true));
            }

            @Override
            public void onError(String message, int code) {
                recyclerView.refreshComplete();
                showToastMsg(message);
                statusError();
            }
        });
        MemberMethods.getInstance().getMessageType(subscriber);
    }

    @Override
    protected void onViewClicked(View v) {
        // adapter stays null until doLogicFunc has run initRecyclerView, so a click before that
        // clears nothing.
        if (ObjectUtils.isNotEmpty(adapter)) {
            clearMessages();
        }
    }

    /**
     * The progress dialog closes on both success and failure. Only success reloads the list and
     * asks for the unread count to be reloaded.
     */
    private void clearMessages() {
        showProgressingDialog();
        CommonSubscriber<String> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object object) {
                dismissProgressDialog();
                // Reloading after the server clears the messages refreshes the rows.
                // loadMessageTypes also posts REGET_MSG_COUNT on its own success, so the count
                // request can be posted twice.
                loadMessageTypes();
                RxBus.getInstance().post(new TaggedValue("REGET_MSG_COUNT", true));
            }

            @Override
            public void onError(String message, int code) {
                dismissProgressDialog();
            }
        });
        MemberMethods.getInstance().setClearMsg(subscriber);
    }
}
