/*
 * Lets the user change their nickname. The save button, the only clicked view, checks that the
 * field is not empty, then sends the text through MemberMethods with a progress dialog shown until
 * a reply arrives. On success it posts NICKNAME_SET_SUCCESS with true over RxBus, which
 * PersonSettingActivity uses to reload the profile; this screen itself stays open.
 */
package com.welrara.expressdelivery.mine.setting;

import android.view.View;
import android.widget.Button;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.methods.MemberMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.common.widget.editview.DeleteEditText;
import com.welrara.expressdelivery.R;

public class NameSettingActivity extends BaseMvpActivity {

    private DeleteEditText nameEditText;
    private Button saveButton;

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("编辑昵称");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_name;
    }

    @Override
    protected void onViewCreated() {
        nameEditText = findViewById(R.id.ev_name);
        saveButton = findViewById(R.id.btn_save);
    }

    @Override
    protected void doLogicFunc() {
        attachClickListener(saveButton);
    }

    @Override
    protected void onViewClicked(View view) {
        submitName();
    }

    private void submitName() {
        // Only emptiness is checked here; any other rule on the nickname is left to the server,
        // whose message is shown in onError.
        if (ObjectUtils.isEmpty(getEditTextStr(nameEditText))) {
            showToastMsg("请设置昵称");
        } else {
            showProgressingDialog();
            CommonSubscriber<String> subscriber = new CommonSubscriber<>(new SubscriberListener(){

                @Override
                public void onNext(Object o) {
                    dismissProgressDialog();
                    showToastMsg("昵称修改成功");
                    RxBus.getInstance().post(new TaggedValue("NICKNAME_SET_SUCCESS", true));
                }

                @Override
                public void onError(String message, int resultCode) {
                    dismissProgressDialog();
                    showToastMsg(message);
                    statusError();
                }
            });
            MemberMethods.getInstance().setNickname(subscriber, getEditTextStr(nameEditText));
            // The subscriber is registered with rxManager after the request starts, so its
            // lifetime follows this screen.
            rxManager.add(subscriber);
        }
    }
}
