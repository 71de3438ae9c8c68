/*
 * Loads the data for the user's home screen: the profile, which also drives the view's loading,
 * content and error states, and the order counts, which update silently. The profile request goes
 * to UserMethods and the counts request to SelectorderMethods, each registered with rxManager.
 */
package com.welrara.expressdelivery.account;

import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.OrderCountBean;
import com.common.retrofit.entity.result.UserBean;
import com.common.retrofit.methods.SelectorderMethods;
import com.common.retrofit.methods.UserMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.welrara.expressdelivery.mvp.contract.HomeContract;

public class UserInfoPresenter extends HomeContract.Presenter {

    public void loadUserInfo() {
        view.statusLoading();
        CommonSubscriber<UserBean> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                UserBean userBean = (UserBean) o;
                // On a non-empty user the view switches to content before the bean is cached in
                // DataCenter along with its status as the verify flag; an empty result shows a
                // fresh UserBean and then the error state.
                if (ObjectUtils.isNotEmpty(userBean)) {
                    view.statusContent();
                    view.showUser(userBean);
                    DataCenter.getInstance().setIsVerify(userBean.getStatus());
                    DataCenter.getInstance().setInfoBean(userBean);
                } else {
                    view.showUser(new UserBean());
                    view.statusError();
                }
            }
            @Override
            public void onError(String msg, int code) {
                view.showToastMsg(msg);
                view.statusError();
            }
        });
        UserMethods.getInstance().getUserInfo(subscriber);
        rxManager.add(subscriber);
    }

    public void loadOrderCount() {
        CommonSubscriber<OrderCountBean> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                OrderCountBean data = (OrderCountBean) o;
                // Empty results and errors are both ignored, leaving the shown counts as they
                // were.
                if (ObjectUtils.isNotEmpty(data)) {
                    view.showOrderCount(data);
                }
            }

            @Override
            public void onError(String msg, int code) {

            }
        });
        SelectorderMethods.getInstance().getMyOrderCount(subscriber);
        rxManager.add(subscriber);
    }
}
