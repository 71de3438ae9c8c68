package com.common.retrofit.methods;

import com.common.retrofit.base.BaseMethods;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.OrderBean;
import com.common.retrofit.entity.result.OrderCountBean;
import com.common.retrofit.entity.result.StateOrderBean;
import com.common.retrofit.entity.result.TeamCarBean;
import com.common.retrofit.entity.result.TeamDriverBean;
import com.common.retrofit.service.SelectorService;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class SelectorderMethods extends BaseMethods {


    private static volatile SelectorderMethods m_ins = null;

    public static SelectorderMethods getInstance() {
        if (m_ins == null) {
            synchronized (SelectorderMethods.class) {
                if (m_ins == null) {
                    m_ins = new SelectorderMethods();
                }
            }
        }
        return m_ins;
    }


    @Override
    protected String getHttpUrl() {
        return "Selectorder/";
    }

    private SelectorService initService() {
        return getRetrofit().create(SelectorService.class);
    }


    public void getOrder(Subscriber<String> subscriber, String carId,String goodsId) {
        Observable list = initService().getOrder("6736d77ffc67b591c13fd330e8525749",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), carId, goodsId);
        toSubscribe(list, subscriber);
    }

    public void getYuyue(Subscriber<String> subscriber, String orderId) {
        Observable list = initService().getYuyue("c20749afc25d03e6ce40b0c6facaee99",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), orderId);
        toSubscribe(list, subscriber);
    }

    public void getMyOrderList(Subscriber<List<OrderBean>> subscriber, String state, int page) {
        Observable list = initService().getMyOrder("020586f46bc0a899e172d67e14bfa5c0",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), state, page);
        toSubscribe(list, subscriber);
    }

    public void getPendOrderList(Subscriber<List<StateOrderBean>> subscriber, String state, int page) {
        Observable list = initService().getPendOrder("e795aef645f95538bcf2f1e19fa9d0ce",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), state, page);
        toSubscribe(list, subscriber);
    }

    public void getPendOrderDetail(Subscriber<StateOrderBean> subscriber, int take_model, String order_sn) {
        Observable list = initService().getPendOrderDetail("c20749afc25d03e6ce40b0c6facaee99",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId() ,take_model, order_sn);
        toSubscribe(list, subscriber);
    }

    public void deleteMyOrder(Subscriber<List<OrderBean>> subscriber, String orderId, String type) {
        Observable list = initService().deleteMyOrder("446af638e121e4594fe8adda809270c8",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), orderId,type);
        toSubscribe(list, subscriber);
    }

    public void cancelMyOrder(Subscriber<List<OrderBean>> subscriber, String orderId) {
        Observable list = initService().cancelMyOrder("c20749afc25d03e6ce40b0c6facaee99",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), orderId);
        toSubscribe(list, subscriber);
    }

    public void getMyTeamDrivers(Subscriber<List<TeamDriverBean>> subscriber) {
        Observable list = initService().getMyTeamDrivers("4b50512c9c732419a0d992ab9cd202bc",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId());
        toSubscribe(list, subscriber);
    }

    public void getMyTeamCars(Subscriber<List<TeamCarBean>> subscriber) {
        Observable list = initService().getMyTeamCars("4b50512c9c732419a0d992ab9cd202bc",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId());
        toSubscribe(list, subscriber);
    }

    public void setCancelMyOrder(Subscriber<List<String>> subscriber, String order_id, String reduce, String reason) {
        Observable list = initService().setCancelMyOrder("797a908a6322e54daac6259594736cf0",System.currentTimeMillis()+"", order_id, reduce, reason);
        toSubscribe(list, subscriber);
    }

    public void setConfirmMyOrder(Subscriber<List<String>> subscriber, String order_id, String type, String reason) {
        Observable list = initService().setConfirmMyOrder("797a908a6322e54daac6259594736cf0",System.currentTimeMillis()+"", order_id, type, reason);
        toSubscribe(list, subscriber);
    }

    public void setSureMyOrder(Subscriber<List<String>> subscriber, String order_id, String state) {
        Observable list = initService().setSureMyOrder("66e81d542670a3f0cfd78fccf7725456",System.currentTimeMillis()+"", order_id, state);
        toSubscribe(list, subscriber);
    }

    public void getMyOrderCount(Subscriber<OrderCountBean> subscriber) {
        Observable list = initService().getMyOrderCount("4b50512c9c732419a0d992ab9cd202bc",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId());
        toSubscribe(list, subscriber);
    }
}
