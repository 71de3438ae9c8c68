/*
 * A view that receives the user type bean; CenterDialog implements it and builds its buttons from
 * that bean.
 */
package com.welrara.expressdelivery.mvp.contract;

import com.common.mvp.BasePresenter;
import com.common.mvp.MvpView;
import com.common.retrofit.entity.result.UserTypeBean;

public interface UserTypeContract {
    interface View extends MvpView{
        void showUserType(UserTypeBean userTypeBean);
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
