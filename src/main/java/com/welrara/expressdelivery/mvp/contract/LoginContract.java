/*
 * A login view that receives the login result bean and a separate completion callback.
 */
package com.welrara.expressdelivery.mvp.contract;

import com.common.mvp.BasePresenter;
import com.common.mvp.MvpView;
import com.common.retrofit.entity.result.LoginBean;

public interface LoginContract {
    interface View extends MvpView{

        void showLogin(LoginBean loginBean);

        void onLoginDone();
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
