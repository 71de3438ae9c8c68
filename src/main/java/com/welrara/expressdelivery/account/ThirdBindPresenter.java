/*
 * Binds a WeChat account to the signed-in user through a chain of three requests:
 * requestWechatAuth exchanges an authorization code for an access token and open id,
 * requestWechatInfo fetches the WeChat profile, and bindOtherAccount sends bind type 2 with the
 * nickname and union id. The progress dialog opened at the start stays up through the chain and is
 * closed on the final success or on any error, which also toasts the error message.
 */
package com.welrara.expressdelivery.account;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.retrofit.entity.result.WechatAuthBean;
import com.common.retrofit.entity.result.WechatInfoBean;
import com.common.retrofit.methods.UserMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.welrara.expressdelivery.mvp.contract.ResultContract;

import java.util.ArrayList;

public class ThirdBindPresenter extends ResultContract.Presenter {

    public void requestWechatAuth(String code) {
        view.showProgressingDialog();
        CommonSubscriber<WechatAuthBean> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                WechatAuthBean authBean = (WechatAuthBean) o;
                // The dialog is left open because the next request continues the chain.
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
                // Prefixing with an empty string makes the nickname a String even when getNickname
                // returns null, which then becomes the text null.
                WechatInfoBean data = (WechatInfoBean) o;
                // 2 is the WeChat bind type
                bindOtherAccount(2, "" + data.getNickname(), data.getUnionid());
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
     * On success the view receives the bind type first, then a BIND_SET_SUCCESS event with value
     * true is posted on RxBus for other listeners.
     */
    public void bindOtherAccount(int bindType, String nickname, String userID) {
        CommonSubscriber<ArrayList<String>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object object) {
                view.dismissProgressDialog();
                view.onResult(bindType);
                RxBus.getInstance().post(new TaggedValue("BIND_SET_SUCCESS", true));
            }

            @Override
            public void onError(String msg, int code) {
                view.dismissProgressDialog();
                view.showToastMsg(msg);
            }
        });
        UserMethods.getInstance().setOtherBind(subscriber, bindType, nickname, userID);
        rxManager.add(subscriber);
    }
}
