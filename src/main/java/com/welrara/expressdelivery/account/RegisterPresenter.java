/*
 * Handles new-account registration and password recovery, both gated by an SMS verification code
 * that sendSmsCode requests. register checks the input, sends nickname, password, phone and code,
 * and on success stores the returned login through DataCenter and calls onShow; forgetPassword
 * checks its input, resets the password and calls onHide. Each check method returns true on the
 * first bad field after toasting its message, so the requests run only when the check returns
 * false.
 */
package com.welrara.expressdelivery.account;

import com.common.utils.ValidateUtils;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.LoginBean;
import com.common.retrofit.methods.SmsMethods;
import com.common.retrofit.methods.UserMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mvp.contract.ToggleContract;

public class RegisterPresenter extends ToggleContract.Presenter {

    public void sendSmsCode(String phone, int checkType) {
        // As in the other SMS requests, only an empty phone is rejected; the format is not checked
        // and success updates nothing.
        if (ObjectUtils.isEmpty(phone)) {
            view.showToastMsg("请输入手机号");
            return;
        }
        CommonSubscriber<String> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object data) {

            }

            @Override
            public void onError(String msg, int code) {
                view.showToastMsg(msg);
            }
        });
        SmsMethods.getInstance().getSmsCode(subscriber, phone, checkType);
        rxManager.add(subscriber);
    }

    public void register(String nickname, String pwd, String phone, String code) {
        if (!checkRegisterInput(pwd, phone, code)){
            view.showProgressingDialog();
            CommonSubscriber<LoginBean> subscriber = new CommonSubscriber<>(new SubscriberListener() {
                @Override
                public void onNext(Object o) {
                    // The dialog is closed before the toast and the save, and the returned bean is
                    // stored as it is, with no emptiness check, before onShow.
                    view.dismissProgressDialog();
                    LoginBean info = (LoginBean) o;
                    view.showToastMsg("注册成功");
                    DataCenter.saveLoginDataInfo(context, info);
                    view.onShow();
                }

                @Override
                public void onError(String msg, int code) {
                    view.dismissProgressDialog();
                    view.showToastMsg(msg);
                }
            });
            UserMethods.getInstance().register(subscriber, nickname, pwd, phone, code);
            rxManager.add(subscriber);
        }
    }

    public void forgetPassword(String phone, String code, String pwd) {
        if (!checkForgetPwdInput(phone, code, pwd)){
            // No progress dialog is shown for this request, so neither callback has one to close.
            CommonSubscriber<String> subscriber = new CommonSubscriber<>(new SubscriberListener() {
                @Override
                public void onNext(Object data) {
                    view.showToastMsg("密码找回成功");
                    view.onHide();
                }

                @Override
                public void onError(String msg, int code) {
                    view.showToastMsg(msg);
                }
            });
            // The same pwd value fills both password arguments.
            UserMethods.getInstance().forgetPwd(subscriber, phone, code, pwd, pwd);
            rxManager.add(subscriber);
        }
    }

    /**
     * Order of checks: empty phone, phone format, empty password, password length, empty code. A
     * five-character password such as 12345 fails the length test while a six-character one
     * passes.
     */
    public boolean checkRegisterInput(String pwd, String phone, String code) {
        boolean hasError = false;
        if (ObjectUtils.isEmpty(phone)) {
            view.showToastMsg("请输入手机号");
            hasError = true;
        } else if (!ValidateUtils.isPhoneNumber(phone)) {
            view.showToastMsg("请输入正确的手机号");
            hasError = true;
        } else if (ObjectUtils.isEmpty(pwd)) {
            view.showToastMsg(context.getString(R.string.string_login_t_pwd));
            hasError = true;
        } else if (pwd.length() < 6) {
            view.showToastMsg("密码复杂度过低");
            hasError = true;
        } else if (ObjectUtils.isEmpty(code)) {
            view.showToastMsg("请输入验证码");
            hasError = true;
        }
        return hasError;
    }

    /**
     * Same rules as checkRegisterInput, but the code is checked before the password, so a missing
     * code is reported first even when the password is also too short.
     */
    public boolean checkForgetPwdInput(String phone, String code, String pwd) {
        boolean hasError = false;
        if (ObjectUtils.isEmpty(phone)) {
            view.showToastMsg("请输入手机号");
            hasError = true;
        } else if (!ValidateUtils.isPhoneNumber(phone)) {
            view.showToastMsg("请输入正确的手机号");
            hasError = true;
        } else if (ObjectUtils.isEmpty(code)) {
            view.showToastMsg("请输入验证码");
            hasError = true;
        } else if (ObjectUtils.isEmpty(pwd)) {
            view.showToastMsg("请输入新密码");
            hasError = true;
        }  else if (pwd.length() < 6) {
            view.showToastMsg("新密码必须6位以上");
            hasError = true;
        }
        return hasError;
    }
}
