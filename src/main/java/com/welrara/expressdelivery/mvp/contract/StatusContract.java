/*
 * A view told when a load finishes, when a refresh finishes, or when the result is empty.
 */
package com.welrara.expressdelivery.mvp.contract;

import com.common.mvp.BasePresenter;
import com.common.mvp.MvpView;

public interface StatusContract {
    interface View extends MvpView{

        void onLoaded();

        void onRefreshed();

        void onEmpty();
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
