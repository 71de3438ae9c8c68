/*
 * Handles identity verification in two separate calls. uploadPicture sends an image and passes the
 * server's returned string to view.showMessage. submitVerify then sends the picture value, type,
 * name and ID number, but only after checkVerifyInput accepts them. Both calls register their
 * subscriber or observer with rxManager.
 */
package com.welrara.expressdelivery.account;

import com.common.retrofit.methods.MemberMethods;
import com.common.retrofit.methods.UploadMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.retrofit.uploadfile.FileUploadObserver;
import com.common.utils.LogUtils;
import com.common.utils.ObjectUtils;
import com.welrara.expressdelivery.mvp.contract.MessageContract;

public class VerifyPresenter extends MessageContract.Presenter {

        /**
         * Invalid input returns before any dialog or request, so the toast from checkVerifyInput
         * is the only feedback. Success closes the progress dialog and then the view's dialog
         * without a toast.
         */
        public void submitVerify(String picture, int type, String name, String idNumber) {
            if (checkVerifyInput(picture, name, idNumber)) {
                return;
            }
            view.showProgressingDialog();
            CommonSubscriber<String> subscriber = new CommonSubscriber<>(new SubscriberListener<String>() {
                @Override
                public void onNext(String msg) {
                    view.dismissProgressDialog();
                    view.dismissDialog();
                }

                @Override
                public void onError(String msg, int code) {
                    view.dismissProgressDialog();
                    view.showToastMsg(msg);
                }
            });
            MemberMethods.getInstance().setUserVerify(subscriber, picture, type, name, idNumber);
            rxManager.add(subscriber);
        }

        /**
         * Returns true when the input is rejected, which is the reverse of a validity flag. The
         * checks run in order (name, then ID number, then picture) and stop at the first failure,
         * so only one toast appears. For example, if name and idNumber are both empty, only the
         * name prompt is shown.
         */
        public boolean checkVerifyInput(String picture, String name, String idNumber) {
            boolean hasError = false;
            if (ObjectUtils.isEmpty(name)) {
                view.showToastMsg("请输入姓名");
                hasError = true;
            } else if (ObjectUtils.isEmpty(idNumber)) {
                view.showToastMsg("请输入证件号");
                hasError = true;
            } else if (ObjectUtils.isEmpty(picture)) {
                // An empty picture is reported as a failed upload, since the picture value is
                // expected to be set after uploadPicture succeeds.
                view.showToastMsg("图片上传失败");
                hasError = true;
            }
            return hasError;
        }

        public void uploadPicture(String filePath) {
            FileUploadObserver<Object> observer = new FileUploadObserver<Object>() {
                @Override
                public void onUpLoadSuccess(Object responseBody) {
                    // The response body is cast to String, and that value reaches
                    // view.showMessage.
                    uploadSuccess((String) responseBody);
                }

                /**
                 * 上传成功
                 */
                public void uploadSuccess(String message) {
                    // Success is reported twice: a toast first, then the returned string goes to
                    // the view.
                    view.showToastMsg("图片上传成功");
                    view.showMessage(message);
                }

                @Override
                public void onUpLoadFail(Throwable e) {
                    view.showToastMsg("图片上传失败");
                }

                @Override
                public void onProgress(int progress) {
                    // Upload progress is only logged, not shown in the view.
                    LogUtils.logError(progress + "%");
                }
            };
            UploadMethods.getInstance().uploadPicture(observer, filePath);
            rxManager.add(observer);
        }
}
