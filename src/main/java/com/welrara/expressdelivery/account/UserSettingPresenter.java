/*
 * Loads the user's profile, changes the user's sex and uploads a face picture for the settings
 * screen. Each method builds a callback, starts the request through the shared UserMethods or
 * MemberMethods instance and registers the subscriber or observer with rxManager. Results go back
 * only through the view. A loaded profile is also stored in DataCenter, where other screens read
 * it.
 */
package com.welrara.expressdelivery.account;

import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.UserBean;
import com.common.retrofit.methods.MemberMethods;
import com.common.retrofit.methods.UserMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.retrofit.uploadfile.FileUploadObserver;
import com.common.utils.LogUtils;
import com.common.utils.ObjectUtils;
import com.welrara.expressdelivery.mvp.contract.UserContract;

public class UserSettingPresenter extends UserContract.Presenter {

    /**
     * Puts the view in its loading state first. A non-empty result is cached in DataCenter before
     * the view shows it, so later reads of getInfoBean, such as the verification check in
     * CarsDetailActivity, see the fresh profile.
     */
    public void loadUserInfo() {
        view.statusLoading();
        CommonSubscriber<UserBean> subscriber = new CommonSubscriber<>(new SubscriberListener<UserBean>() {
            @Override
            public void onNext(UserBean bean) {
                if (ObjectUtils.isNotEmpty(bean)) {
                    DataCenter.getInstance().setInfoBean(bean);
                    view.statusContent();
                    view.showUserInfo(bean);
                } else {
                    // An empty result still hands the view a blank UserBean so its fields render
                    // defaults before the error state. DataCenter keeps whatever bean it already
                    // held.
                    view.showUserInfo(new UserBean());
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

    public void updateSex(int sex) {
        // The progress dialog is dismissed in both callbacks, so it closes on success and on
        // failure.
        view.showProgressingDialog();
        CommonSubscriber<String> subscriber = new CommonSubscriber<>(new SubscriberListener<String>() {
            @Override
            public void onNext(String msg) {
                view.dismissProgressDialog();
                view.showToastMsg("性别修改成功");
                view.onLoadStart();
            }

            @Override
            public void onError(String msg, int code) {
                view.dismissProgressDialog();
                view.showToastMsg(msg);
            }

        });
        MemberMethods.getInstance().setUserSex(subscriber, sex);
        rxManager.add(subscriber);
    }

    /**
     * No dialog is shown for this upload. The success body is cast to String, so anything else
     * raises ClassCastException.
     */
    public void uploadFace(String filePath) {
        FileUploadObserver<Object> observer = new FileUploadObserver<Object>() {
            @Override
            public void onUpLoadSuccess(Object responseBody) {
                uploadSuccess((String) responseBody);
            }

            /**
             * 上传成功
             */
            public void uploadSuccess(String newPath) {
                view.onLoadEnd();
            }

            @Override
            public void onUpLoadFail(Throwable e) {
                view.showToastMsg("头像上传失败");
            }

            @Override
            public void onProgress(int progress) {
                // Progress is only written to the log as a percentage, at error level.
                LogUtils.logError(progress + "%");
            }
        };
        UserMethods.getInstance().uploadFace(observer, filePath);
        rxManager.add(observer);
    }
}
