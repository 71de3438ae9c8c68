/*
 * The view callbacks CreateOrderPresenter drives: three pick lists, all of CarTypeBean, and one
 * notice each after a car or goods record is created.
 */
package com.welrara.expressdelivery.mvp.contract;

import com.common.mvp.BasePresenter;
import com.common.mvp.MvpView;
import com.common.retrofit.entity.result.CarTypeBean;

import java.util.List;

public interface CarContract {
    interface View extends MvpView{

        void showCarTypes(List<CarTypeBean> list);

        void onGoodsCreated();

        void showGoodsTypes(List<CarTypeBean> list);

        void showCarLengths(List<CarTypeBean> list);

        void onCarCreated();
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
