/*
 * A StatusView-based view with separate show and hide callbacks, paired with an empty presenter
 * base.
 */
package com.welrara.expressdelivery.mvp.contract;

import com.common.mvp.BasePresenter;
import com.common.mvp.StatusView;

public interface ToggleContract {
    interface View extends StatusView{
        void onShow();

        void onHide();
    }

    abstract class Presenter extends BasePresenter<View> {

    }
}
