/*
 * A StatusView-based view that receives the user bean and is told when loading starts and ends.
 */
package com.welrara.expressdelivery.mvp.contract;

import com.common.mvp.BasePresenter;
import com.common.mvp.StatusView;
import com.common.retrofit.entity.result.UserBean;

public interface UserContract {
    interface View extends StatusView{
        void showUserInfo(UserBean me);

        void onLoadStart();

        void onLoadEnd();
    }

    abstract class Presenter extends BasePresenter<View> {
    }

}
