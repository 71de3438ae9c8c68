/*
 * Changes the account's phone number in two steps: sendSmsCode asks the server to send a
 * verification code, and changePhone submits the new number with that code. After a successful
 * change it broadcasts a PHONE_SET_SUCCESS event on RxBus, toasts and calls onComplete on the
 * view; failures toast the error message.
 */
package com.welrara.expressdelivery.account;

import com.common.utils.ValidateUtils;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.retrofit.methods.SmsMethods;
import com.common.retrofit.methods.UserMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.welrara.expressdelivery.mvp.contract.SimpleContract;

public class PhoneChangePresenter extends SimpleContract.Presenter {

    public void sendSmsCode(String phone, int checkType) {
        // Only emptiness is checked before requesting a code; the phone format is not validated
        // here, and no progress dialog is shown.
        if (ObjectUtils.isEmpty(phone)) {
            view.showToastMsg("请输入手机号");
            return;
        }
        CommonSubscriber<String> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            // A successful send needs no view update, so onNext is empty.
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

    public void changePhone(String phone, String code) {
        if (!checkPhoneInput(phone, code)){
            view.showProgressingDialog();
            CommonSubscriber<String> subscriber = new CommonSubscriber<>(new SubscriberListener() {
                @Override
                public void onNext(Object data) {
                    view.dismissProgressDialog();
                    // The event carries the tag PHONE_SET_SUCCESS with value true for any RxBus
                    // subscriber, and is posted before the toast and onComplete.
                    RxBus.getInstance().post(new TaggedValue("PHONE_SET_SUCCESS", true));
                    view.showToastMsg("手机号修改成功");
                    view.onComplete();
                }

                @Override
                public void onError(String msg, int code) {
                    view.dismissProgressDialog();
                    view.showToastMsg(msg);
                }
            });
            UserMethods.getInstance().setUserPhone(subscriber, phone, code);
            rxManager.add(subscriber);
        }
    }

    /**
     * Returns true when the input is bad, checking empty phone, phone format, then empty code, and
     * toasts only the first failure.
     */
    public boolean checkPhoneInput(String phone, String code) {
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
        }
        return hasError;
    }
}
