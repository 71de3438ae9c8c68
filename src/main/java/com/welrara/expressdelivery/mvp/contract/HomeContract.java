/*
 * A StatusView-based home view that receives the current user and an order count, with an empty
 * presenter base.
 */
package com.welrara.expressdelivery.mvp.contract;

import com.common.mvp.BasePresenter;
import com.common.mvp.StatusView;
import com.common.retrofit.entity.result.OrderCountBean;
import com.common.retrofit.entity.result.UserBean;

public interface HomeContract {
    interface View extends StatusView{
        void showUser(UserBean userBean);

        void showOrderCount(OrderCountBean orderCountBean);
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
