/*
 * Shows the signed-in member's personal verification progress on a single screen. onViewCreated
 * binds the views, then doLogicFunc starts one request through MemberMethods. The response fills
 * the text fields and picks a status image, or the screen switches to its error state. No
 * presenter is used; the subscriber callbacks drive the UI directly.
 */
package com.welrara.expressdelivery.mine.verify;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ObjectUtils;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.result.VerifyBean;
import com.common.retrofit.methods.MemberMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.welrara.expressdelivery.R;

/**
 * 个人认证 -- 认证进度
 */

public class VerifyProcessActivity extends BaseMvpActivity {
    private TextView processTime;
    private TextView instruction;
    private TextView name;
    private TextView idCard;
    private TextView phoneNum;
    private TextView registerTime;
    private ImageView verifyState;
    private TextView kefuNum;

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("认证");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_process;
    }

    @Override
    protected void onViewCreated() {
        processTime = findViewById(R.id.tv_process_time);
        instruction = findViewById(R.id.tv_process_instruction);
        name = findViewById(R.id.tv_process_name);
        idCard = findViewById(R.id.tv_process_idCard);
        phoneNum = findViewById(R.id.tv_process_phoneNum);
        registerTime = findViewById(R.id.tv_process_register_time);
        kefuNum = findViewById(R.id.tv_kefu_num);
        verifyState = findViewById(R.id.iv_verify_state);
    }

    @Override
    protected void doLogicFunc() {
        loadVerifyStatus();
    }

    private void loadVerifyStatus() {

        // onNext receives an untyped Object and casts it to VerifyBean. A bean that
        // ObjectUtils.isNotEmpty rejects is treated like a failure and shows the error state.
        CommonSubscriber<VerifyBean> commonSubscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                VerifyBean bean = (VerifyBean) o;
                if (ObjectUtils.isNotEmpty(bean)) {
                    // The content state is switched on before the fields are filled, so views are
                    // populated while already visible.
                    statusContent();
                    showVerifyInfo(bean);
                } else {
                    statusError();
                }
            }

            @Override
            public void onError(String msg, int code) {
                // The failure path dismisses the progress dialog, toasts the server message, and
                // then shows the error state.
                dismissProgressDialog();
                showToastMsg(msg);
                statusError();
            }
        });
        MemberMethods.getInstance().getSauthMessage(commonSubscriber);
        // The subscription is kept in rxManager alongside the activity's other subscriptions.
        rxManager.add(commonSubscriber);
    }

    private void showVerifyInfo(VerifyBean bean) {
        setTextView(processTime, bean.getSauth_time());
        setTextView(instruction,bean.getDesc());
        setTextView(name,bean.getReal_name());
        final String idCardNum = bean.getIdnum();
        // Mask the middle of the ID number, keeping the first and last four characters
        if(idCardNum!=null && idCardNum.length() >= 4){
            // For example, 1234567890123456 becomes 1234*******3456. A 4-character value such as
            // 1234 gives 1234*******1234, because both substrings cover the whole string.
            String info = idCardNum.substring(0, 4) + "*******"
                    + idCardNum.substring(idCardNum.length() - 4, idCardNum.length());
            setTextView(idCard,info);
        }else{
            // A null value or one shorter than four characters shows an empty ID field.
            setTextView(idCard,"");
        }
        setTextView(phoneNum,bean.getPhone_num());
        setTextView(registerTime,bean.getRegtime());
        setTextView(kefuNum,  "客服：" + bean.getKefu_tel());
        // The code "3" maps to the success image, "2" to the fail image and "1" to the examine
        // image. Any other value, including null, hides the image. Calling equals on the literal
        // means a null status does not throw.
        String verifyStatus = bean.getSauth_status();
        if ("3".equals(verifyStatus)) {
            verifyState.setImageResource(R.mipmap.pic_a_succes2x);
        }else if("2".equals(verifyStatus)){
            verifyState.setImageResource(R.mipmap.pic_a_fail2x);
        }else if("1".equals(verifyStatus)){
            verifyState.setImageResource(R.mipmap.pic_a_examine2x);
        }else{
            verifyState.setVisibility(View.GONE);
        }
    }
}
