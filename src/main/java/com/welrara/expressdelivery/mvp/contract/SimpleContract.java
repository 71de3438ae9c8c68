/*
 * A StatusView-based view with one completion callback, for flows that only report being done.
 */
package com.welrara.expressdelivery.mvp.contract;

import com.common.mvp.BasePresenter;
import com.common.mvp.StatusView;

public interface SimpleContract {
    interface View extends StatusView {

        void onComplete();

    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
