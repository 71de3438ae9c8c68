/*
 * Drives sign-in for the login screen: a phone-and-password login, and a WeChat login that runs as
 * a chain of three requests. requestWechatAuth trades an authorization code for an access token
 * and open id, requestWechatInfo fetches the profile with them, and loginWithThirdParty sends that
 * profile to the server as login type 2. Each step creates a CommonSubscriber, passes it to a
 * UserMethods call and registers it with rxManager; every error callback dismisses the progress
 * dialog and toasts the error message. A successful login is saved through DataCenter before the
 * view hears of it, and two preference flags record whether the session came from QQ, WeChat or
 * neither.
 */
package com.welrara.expressdelivery.account;

import com.common.utils.ValidateUtils;
import com.common.utils.PreferenceUtils;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.LoginBean;
import com.common.retrofit.entity.result.WechatAuthBean;
import com.common.retrofit.entity.result.WechatInfoBean;
import com.common.retrofit.methods.UserMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mvp.contract.LoginContract;

public class LoginPresenter extends LoginContract.Presenter {

    /**
     * Both third-party flags are cleared up front, before the input check, so even a rejected
     * attempt resets them.
     */
    public void loginWithPassword(String phone, String pwd) {
        PreferenceUtils.putBoolean(context, "SET_QQ_LOGIN", false);
        PreferenceUtils.putBoolean(context, "SET_WECHAT_LOGIN", false);
        // checkLoginInput returns true when the input is bad, so the request only runs when it
        // returns false.
        if (!checkLoginInput(phone, pwd)){
            view.showProgressingDialog();
            CommonSubscriber<LoginBean> loginSubscriber = new CommonSubscriber<>(new SubscriberListener() {
                @Override
                public void onNext(Object o) {
                    LoginBean info = (LoginBean) o;
                    // Saved before onLoginDone, so the stored login exists by the time the view is
                    // notified. An empty result saves nothing, closes the dialog and shows a toast.
                    if (ObjectUtils.isNotEmpty(info)) {
                        DataCenter.saveLoginDataInfo(context, info);
                        view.onLoginDone();
                    } else {
                        view.dismissProgressDialog();
                        view.showToastMsg("登录失败");
                    }
                }

                @Override
                public void onError(String msg, int code) {
                    view.dismissProgressDialog();
                    view.showToastMsg(msg);
                }
            });
            UserMethods.getInstance().login(loginSubscriber, phone, pwd);
            rxManager.add(loginSubscriber);
        }
    }

    /**
     * Opens no progress dialog itself; in the WeChat chain the dialog opened by requestWechatAuth
     * is still showing, and the empty-result and error paths close it.
     */
    public void loginWithThirdParty(int type, String nickname, String sex, String token, String face) {
        CommonSubscriber<LoginBean> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                LoginBean info = (LoginBean) o;
                if (ObjectUtils.isNotEmpty(info)) {
                    DataCenter.saveLoginDataInfo(context, info);
                    // Unlike the password login, success is reported through showLogin with the
                    // saved bean rather than onLoginDone.
                    view.showLogin(info);
                    // type 1 is a QQ login, any other type counts as WeChat
                    PreferenceUtils.putBoolean(context, "SET_QQ_LOGIN", type == 1);
                    PreferenceUtils.putBoolean(context, "SET_WECHAT_LOGIN", type != 1);
                } else {
                    view.dismissProgressDialog();
                    view.showToastMsg("登录失败");
                }
            }

            @Override
            public void onError(String msg, int code) {
                view.dismissProgressDialog();
                view.showToastMsg(msg);
            }
        });
        UserMethods.getInstance().setOtherLogin(subscriber, type, nickname, sex, token, face);
        rxManager.add(subscriber);
    }

    public void requestWechatAuth(String code) {
        view.showProgressingDialog();
        CommonSubscriber<WechatAuthBean> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                WechatAuthBean authBean = (WechatAuthBean) o;
                // The dialog stays open here because the chain continues; only the final login
                // step or an error closes it.
                requestWechatInfo(authBean.getAccess_token(), authBean.getOpenid());
            }

            @Override
            public void onError(String msg, int code) {
                view.dismissProgressDialog();
                view.showToastMsg(msg);
            }
        });
        UserMethods.getInstance().getWechatAuth(subscriber, code);
        rxManager.add(subscriber);
    }

    public void requestWechatInfo(String token, String openID) {
        CommonSubscriber<WechatInfoBean> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                // Appending an empty string to getSex() turns the sex value into its String form
                // for the login call.
                WechatInfoBean data = (WechatInfoBean) o;
                // 2 is the WeChat login type
                loginWithThirdParty(2, data.getNickname(), data.getSex() + "", data.getUnionid(), data.getHeadimgurl());
            }

            @Override
            public void onError(String msg, int code) {
                view.dismissProgressDialog();
                view.showToastMsg(msg);
            }
        });
        UserMethods.getInstance().getWechatInfo(subscriber, token, openID);
        rxManager.add(subscriber);
    }

    /**
     * Checks fields in order (empty phone, malformed phone, empty password) and toasts only the
     * first problem, returning true when one is found. For example, an empty phone with an empty
     * password shows only the phone message.
     */
    public boolean checkLoginInput(String phone, String pwd) {
        boolean hasError = false;
        if (ObjectUtils.isEmpty(phone)) {
            view.showToastMsg(context.getString(R.string.string_login_t_input));
            hasError = true;
        } else if (!ValidateUtils.isPhoneNumber(phone)) {
            view.showToastMsg("请输入正确的手机号");
            hasError = true;
        } else if (ObjectUtils.isEmpty(pwd)) {
            view.showToastMsg(context.getString(R.string.string_login_t_pwd));
            hasError = true;
        }
        return hasError;
    }
}
