/*
 * A view that receives a message string and is told to dismiss its dialog.
 */
package com.welrara.expressdelivery.mvp.contract;

import com.common.mvp.BasePresenter;
import com.common.mvp.MvpView;

public interface MessageContract {
    interface View extends MvpView {
        void showMessage(String result);
        void dismissDialog();
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
