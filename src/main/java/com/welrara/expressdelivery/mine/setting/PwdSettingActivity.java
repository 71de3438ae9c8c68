/*
 * Changes the login password. The submit button, the only view given to attachClickListener, runs
 * a chain of local checks in a fixed order and shows one toast for the first check that fails.
 * Only when all checks pass are the old, new and confirmation passwords sent through UserMethods.
 * Success finishes every tracked activity and opens LoginActivity, so the user signs in again.
 */
package com.welrara.expressdelivery.mine.setting;

import android.view.View;
import android.widget.Button;

import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.methods.UserMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.AppManager;
import com.common.utils.ObjectUtils;
import com.common.utils.StringUtils;
import com.common.widget.editview.DeleteEditText;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.LoginActivity;

public class PwdSettingActivity extends BaseMvpActivity {

    private DeleteEditText oldPwdEditText;
    private DeleteEditText newPwdEditText;
    private DeleteEditText checkPwdEditText;
    private Button submitButton;

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("修改密码");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_password;
    }

    @Override
    protected void onViewCreated() {
        oldPwdEditText = findViewById(R.id.ev_pwd_old);
        newPwdEditText = findViewById(R.id.ev_pwd_new);
        checkPwdEditText = findViewById(R.id.ev_pwd_check);
        submitButton = findViewById(R.id.btn_edit);
    }

    @Override
    protected void doLogicFunc() {
        attachClickListener(submitButton);
    }

    @Override
    protected void onViewClicked(View view) {
        submitPasswordChange();
    }

    private void submitPasswordChange() {
        if (ObjectUtils.isEmpty(getEditTextStr(oldPwdEditText))) {
            showToastMsg("请输入原密码");
        } else if (ObjectUtils.isEmpty(getEditTextStr(newPwdEditText))) {
            showToastMsg("请输入新密码");
        } else if (getEditTextStr(newPwdEditText).length() < 6) {
            showToastMsg("新密码必须6位以上");
        } else if (ObjectUtils.isEmpty(getEditTextStr(checkPwdEditText))) {
            showToastMsg("请重新输入新密码");
        } else if (getEditTextStr(checkPwdEditText).length() < 6) {
            showToastMsg("新密码必须6位以上");
        } else if (!StringUtils.isEqual(getEditTextStr(newPwdEditText), getEditTextStr(checkPwdEditText))) {
            showToastMsg("新密码与确认密码不一致");
        } else {
            showProgressingDialog();
            CommonSubscriber<String> subscriber = new CommonSubscriber<>(new SubscriberListener() {
                @Override
                public void onNext(Object o) {
                    dismissProgressDialog();
                    showToastMsg("密码修改成功");
                    // LoginActivity is started after the stack is finished, so it is not closed
                    // along with the others.
                    AppManager.getInstance().finishAllActivities();
                    gotoActivity(LoginActivity.class);
                }

                @Override
                public void onError(String message, int resultCode) {
                    // Nothing here clears the fields, so the user can correct them and resubmit.
                    dismissProgressDialog();
                    showToastMsg(message);
                }
            });
            // Unlike NameSettingActivity, the subscriber is registered with rxManager before
            // updatePwd starts the request.
            rxManager.add(subscriber);
            UserMethods.getInstance().updatePwd(subscriber,
                    getEditTextStr(oldPwdEditText), getEditTextStr(newPwdEditText), getEditTextStr(checkPwdEditText));
        }
    }
}
