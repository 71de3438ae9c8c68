/*
 * A view that receives a single integer result code from its presenter.
 */
package com.welrara.expressdelivery.mvp.contract;

import com.common.mvp.BasePresenter;
import com.common.mvp.MvpView;

public interface ResultContract {
    interface View extends MvpView{
        void onResult(int resultCode);
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
