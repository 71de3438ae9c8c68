/*
 * Issues order-selection requests for the current user through a SelectorService proxy. Each
 * public method builds an Observable and passes it with the caller's subscriber to toSubscribe,
 * and nothing is returned. Most calls send a fixed string literal, the current time in
 * milliseconds as a decimal string and DataCenter's user id before their own arguments.
 * setCancelMyOrder, setConfirmMyOrder and setSureMyOrder send no user id. One shared instance
 * comes from getInstance.
 */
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


    /**
     * volatile makes the instance written inside the lock visible to threads that read it outside
     * the lock in getInstance.
     */
    private static volatile SelectorderMethods m_ins = null;

    /**
     * Double-checked locking. The unsynchronized check skips the lock once the instance exists,
     * and the inner check stops two racing threads from each creating one.
     */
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
        // Path segment that this group of endpoints supplies to BaseMethods through getHttpUrl.
        return "Selectorder/";
    }

    /**
     * Builds a new SelectorService proxy from getRetrofit on every call.
     */
    private SelectorService initService() {
        return getRetrofit().create(SelectorService.class);
    }


    /**
     * orderNo and then driverId follow the user id, and neither is checked for null or empty here.
     */
    public void getOrder(Subscriber<String> subscriber, String orderNo,String driverId) {
        Observable getOrder = initService().getOrder("6736d77ffc67b591c13fd330e8525749",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), orderNo, driverId);
        toSubscribe(getOrder, subscriber);
    }

    public void getYuyue(Subscriber<String> subscriber, String orderId) {
        Observable getYuyue = initService().getYuyue("c20749afc25d03e6ce40b0c6facaee99",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), orderId);
        toSubscribe(getYuyue, subscriber);
    }

    /**
     * state is a string forwarded unchanged, followed by page.
     */
    public void getMyOrderList(Subscriber<List<OrderBean>> subscriber, String state, int page) {
        Observable getMyOrder = initService().getMyOrder("020586f46bc0a899e172d67e14bfa5c0",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), state, page);
        toSubscribe(getMyOrder, subscriber);
    }

    /**
     * Takes the same arguments as getMyOrderList, but the results are typed as
     * List<StateOrderBean>.
     */
    public void getPendOrderList(Subscriber<List<StateOrderBean>> subscriber, String state, int page) {
        Observable getPendOrder = initService().getPendOrder("e795aef645f95538bcf2f1e19fa9d0ce",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), state, page);
        toSubscribe(getPendOrder, subscriber);
    }

    /**
     * takeModel is sent before orderNo, matching this method's own parameter order.
     */
    public void getPendOrderDetail(Subscriber<StateOrderBean> subscriber, int takeModel, String orderNo) {
        Observable getPendOrderDetail = initService().getPendOrderDetail("c20749afc25d03e6ce40b0c6facaee99",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId() ,takeModel, orderNo);
        toSubscribe(getPendOrderDetail, subscriber);
    }

    /**
     * state comes before orderNo here, which is the reverse of the pair order in
     * getPendOrderDetail.
     */
    public void deleteMyOrder(Subscriber<List<OrderBean>> subscriber, String state, String orderNo) {
        Observable deleteMyOrder = initService().deleteMyOrder("446af638e121e4594fe8adda809270c8",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), state,orderNo);
        toSubscribe(deleteMyOrder, subscriber);
    }

    public void cancelMyOrder(Subscriber<List<OrderBean>> subscriber, String orderId) {
        Observable cancelMyOrder = initService().cancelMyOrder("c20749afc25d03e6ce40b0c6facaee99",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), orderId);
        toSubscribe(cancelMyOrder, subscriber);
    }

    public void getMyTeamDrivers(Subscriber<List<TeamDriverBean>> subscriber) {
        Observable getMyTeamDrivers = initService().getMyTeamDrivers("4b50512c9c732419a0d992ab9cd202bc",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId());
        toSubscribe(getMyTeamDrivers, subscriber);
    }

    public void getMyTeamCars(Subscriber<List<TeamCarBean>> subscriber) {
        Observable getMyTeamCars = initService().getMyTeamCars("4b50512c9c732419a0d992ab9cd202bc",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId());
        toSubscribe(getMyTeamCars, subscriber);
    }

    public void setCancelMyOrder(Subscriber<List<String>> subscriber, String selectIds, String allIds, String orderNo) {
        // Sends no user id, only the literal, the time string, selectIds, allIds and orderNo.
        // setConfirmMyOrder uses the same literal and arguments but calls a different service
        // method.
        Observable setCancelMyOrder = initService().setCancelMyOrder("797a908a6322e54daac6259594736cf0",System.currentTimeMillis()+"", selectIds, allIds, orderNo);
        toSubscribe(setCancelMyOrder, subscriber);
    }

    public void setConfirmMyOrder(Subscriber<List<String>> subscriber, String selectIds, String allIds, String orderNo) {
        Observable setConfirmMyOrder = initService().setConfirmMyOrder("797a908a6322e54daac6259594736cf0",System.currentTimeMillis()+"", selectIds, allIds, orderNo);
        toSubscribe(setConfirmMyOrder, subscriber);
    }

    /**
     * Takes only selectIds and orderNo, with no allIds and no user id.
     */
    public void setSureMyOrder(Subscriber<List<String>> subscriber, String selectIds, String orderNo) {
        Observable setSureMyOrder = initService().setSureMyOrder("66e81d542670a3f0cfd78fccf7725456",System.currentTimeMillis()+"", selectIds, orderNo);
        toSubscribe(setSureMyOrder, subscriber);
    }

    /**
     * All of the user's order counts arrive together in one OrderCountBean.
     */
    public void getMyOrderCount(Subscriber<OrderCountBean> subscriber) {
        Observable getMyOrderCount = initService().getMyOrderCount("4b50512c9c732419a0d992ab9cd202bc",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId());
        toSubscribe(getMyOrderCount, subscriber);
    }
}
