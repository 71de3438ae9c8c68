/*
 * Lets the user type feedback, with a count view tied to a 200 limit, and submits it through
 * MemberMethods when the submit button is tapped. Views are looked up in onViewCreated and wired
 * in doLogicFunc, so the count view and click listener rely on the base class calling those two in
 * that order. A progress dialog covers the request and is dismissed on both success and error.
 */
package com.welrara.expressdelivery.mine;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.methods.MemberMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.common.widget.editview.CountEditText;
import com.welrara.expressdelivery.R;

public class FeedBackActivity extends BaseMvpActivity {

    private CountEditText contentInput;

    private TextView countView;

    private Button submitButton;

    private final int maxLength=200;

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("意见反馈");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onViewCreated() {
        contentInput = findViewById(R.id.ev_notice);
        countView = findViewById(R.id.tv_count);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    protected void doLogicFunc() {
        contentInput.setCountView(countView,maxLength);
        attachClickListener(submitButton);
    }

    @Override
    protected void onViewClicked(View v) {
        // Only the submit button is attached to the click listener, so every click reaching here
        // is a submit.
        submitFeedback();
    }

    private void submitFeedback(){
        // Empty input is rejected before any dialog is shown, so no request is sent for blank
        // feedback.
        if(ObjectUtils.isEmpty(getEditTextStr(contentInput))){
            showToastMsg("请输入反馈内容");
            return;
        }
        showProgressingDialog();
        CommonSubscriber<String> subscriber=new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object result) {
                dismissProgressDialog();
                showToastMsg("提交成功");
            }

            @Override
            public void onError(String msg, int status) {
                dismissProgressDialog();
                showToastMsg(msg);
            }
        });
        MemberMethods.getInstance().setFeedback(subscriber,getEditTextStr(contentInput));
    }
}
