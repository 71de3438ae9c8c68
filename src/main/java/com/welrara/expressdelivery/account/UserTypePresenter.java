/*
 * Asks the server for the current user's type and hands a non-empty result to the view's
 * showUserType. CarsDetailActivity uses it to decide whether a reservation may go ahead.
 */
package com.welrara.expressdelivery.account;

import com.common.retrofit.entity.result.UserTypeBean;
import com.common.retrofit.methods.UserMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.welrara.expressdelivery.mvp.contract.UserTypeContract;

public class UserTypePresenter extends UserTypeContract.Presenter {

    /**
     * The progress dialog closes before either outcome is reported. An empty bean is shown only as
     * a toast, and showUserType is not called.
     */
    public void loadUserType() {
        view.showProgressingDialog();
        CommonSubscriber<UserTypeBean> subscriber = new CommonSubscriber<>(new SubscriberListener<UserTypeBean>() {
            @Override
            public void onNext(UserTypeBean bean) {
                view.dismissProgressDialog();
                if (ObjectUtils.isNotEmpty(bean)) {
                    view.showUserType(bean);
                } else {
                    view.showToastMsg("身份验证失败");
                }
            }

            @Override
            public void onError(String msg, int code) {
                view.dismissProgressDialog();
                view.showToastMsg(msg);
            }
        });
        UserMethods.getInstance().getUserType(subscriber);
        rxManager.add(subscriber);
    }
}
