/*
 * Pairs a StatusView-based view that adds no callbacks with a presenter bound to that view.
 */
package com.welrara.expressdelivery.mvp.contract;

import com.common.mvp.BasePresenter;
import com.common.mvp.StatusView;

public interface BaseContract {
    interface View extends StatusView {
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
