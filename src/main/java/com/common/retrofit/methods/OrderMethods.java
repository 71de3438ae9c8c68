/*
 * Issues order, vehicle, driver and message-list requests for the current user through an
 * OrderService proxy. Most methods pass a fixed string literal, the current time in milliseconds
 * as a decimal string and DataCenter's user id, followed by their own parameters. Each result goes
 * only to the caller's subscriber through toSubscribe. getCarType, getCarLength and getGoodsType
 * send no user id. createCars and createGoods instead write hash, time and uid into a map supplied
 * by the caller. One shared instance comes from getInstance.
 */
package com.common.retrofit.methods;

import com.common.retrofit.base.BaseMethods;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.CarTypeBean;
import com.common.retrofit.entity.result.OrderBean;
import com.common.retrofit.entity.result.SystemMsgBean;
import com.common.retrofit.service.OrderService;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class OrderMethods extends BaseMethods {


    /**
     * volatile makes the instance written inside the lock visible to threads that read it outside
     * the lock in getInstance.
     */
    private static volatile OrderMethods m_ins = null;

    /**
     * Double-checked locking. The unsynchronized check avoids the lock once the instance exists.
     * The inner check stops two threads that both saw null from each creating one.
     */
    public static OrderMethods getInstance() {
        if (m_ins == null) {
            synchronized (OrderMethods.class) {
                if (m_ins == null) {
                    m_ins = new OrderMethods();
                }
            }
        }
        return m_ins;
    }


    @Override
    protected String getHttpUrl() {
        // Path segment that this group of endpoints supplies to BaseMethods through getHttpUrl.
        return "Order/";
    }

    /**
     * Builds a new OrderService proxy from getRetrofit on every call; no proxy is cached.
     */
    private OrderService initService() {
        return getRetrofit().create(OrderService.class);
    }


    /**
     * page is forwarded unchanged and is not range-checked here.
     */
    public void getGoodsList(Subscriber<List<OrderBean>> subscriber,int page) {
        Observable getGoodsList = initService().getGoodsList("492c1ad3a065871d56941f02ab583d4f",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), page);
        toSubscribe(getGoodsList, subscriber);
    }

    public void getGoodsCarsDetail(Subscriber<OrderBean> subscriber, String orderId) {
        Observable getGoodsCarsDetail = initService().getGoodsCarsDetail("c20749afc25d03e6ce40b0c6facaee99",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), orderId);
        toSubscribe(getGoodsCarsDetail, subscriber);
    }

    /**
     * getGoodsList, getCarsList, getMyCarsList, getMyGoodsList and the four message-list methods
     * send the same literal. They differ only in the service method they call and in the result
     * type.
     */
    public void getCarsList(Subscriber<List<OrderBean>> subscriber, int page) {
        Observable getCarsList = initService().getCarsList("492c1ad3a065871d56941f02ab583d4f",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), page);
        toSubscribe(getCarsList, subscriber);
    }


    /**
     * Lookup lists sent without user context: only the literal and the time string. getCarLength
     * and getGoodsType use this same literal.
     */
    public void getCarType(Subscriber<List<CarTypeBean>> subscriber) {
        Observable getCarType = initService().getCarType("70ffcb2a3569065c4420776b8a81809b",System.currentTimeMillis()+"");
        toSubscribe(getCarType, subscriber);
    }

    public void getCarLength(Subscriber<List<CarTypeBean>> subscriber) {
        Observable getCarLength = initService().getCarLength("70ffcb2a3569065c4420776b8a81809b",System.currentTimeMillis()+"");
        toSubscribe(getCarLength, subscriber);
    }

    public void getGoodsType(Subscriber<List<CarTypeBean>> subscriber) {
        Observable getGoodsType = initService().getGoodsType("70ffcb2a3569065c4420776b8a81809b",System.currentTimeMillis()+"");
        toSubscribe(getGoodsType, subscriber);
    }

    /**
     * Writes hash, time and uid into the caller's map before sending it. The map must therefore be
     * mutable, and any entries already under those three keys are replaced. The caller will also
     * see the added keys after the call. Because the raw Map type is used, keys and values are not
     * type-checked at compile time.
     */
    public void createCars(Subscriber<String> subscriber, Map map) {
        map.put("hash","cb10c5da1e7dbf5db48b285c0b1a0558");
        map.put("time",System.currentTimeMillis()+"");
        // uid is turned into a string with +"", whereas the other methods pass getUserId() as it
        // is returned.
        map.put("uid",DataCenter.getInstance().getUserId()+"");
        Observable createCars = initService().createCars(map);
        toSubscribe(createCars, subscriber);
    }

    /**
     * Handles the map the same way as createCars and overwrites the same three keys, but with its
     * own literal and the createGoods service method.
     */
    public void createGoods(Subscriber<String> subscriber, Map map) {
        map.put("hash","5e08ae795325d3703133498e765a1b57");
        map.put("time",System.currentTimeMillis()+"");
        map.put("uid",DataCenter.getInstance().getUserId()+"");
        Observable createGoods = initService().createGoods(map);
        toSubscribe(createGoods, subscriber);
    }

    /**
     * Arguments follow the user id in the order carId, driverName, driverPhone, and the service
     * method's parameter order must match.
     */
    public void addDrivers(Subscriber<List<String>> subscriber, String carId,String driverName, String driverPhone) {
        Observable addDriver = initService().addDriver("6a1e2c67e84729e0936fc7d9926e6948",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(),
                carId,driverName,driverPhone);
        toSubscribe(addDriver, subscriber);
    }

    /**
     * carIdnum, carType, carLong and carFrom are all passed as strings, exactly as given and in
     * this order.
     */
    public void addCars(Subscriber<List<String>> subscriber, String carIdnum,String carType, String carLong, String carFrom) {
        Observable addCar = initService().addCar("3570f04022a7ebeeab33dcc6935c875f",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(),
                carIdnum,carType,carLong, carFrom);
        toSubscribe(addCar, subscriber);
    }

    public void deleteDriver(Subscriber<List<String>> subscriber, String driverId) {
        Observable deleteDriver = initService().deleteDriver("cf4108d9eee06fecf9f6d5e867002ef0",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), driverId);
        toSubscribe(deleteDriver, subscriber);
    }

    public void deleteCar(Subscriber<List<String>> subscriber, String carId) {
        Observable deleteCar = initService().deleteCar("625db564cb675cf3f9179ff9ab9eac1e",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), carId);
        toSubscribe(deleteCar, subscriber);
    }

    /**
     * driverId identifies the record to edit. carId comes next, then the new name and phone.
     */
    public void editDrivers(Subscriber<List<String>> subscriber, String driverId,String carId, String driverName,String driverPhone) {
        Observable editDriver = initService().editDriver("32ca8a470a3b197482db9cd868a04705",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(),
                driverId,carId,driverName,driverPhone);
        toSubscribe(editDriver, subscriber);
    }

    /**
     * carId identifies the vehicle to edit, followed by the new carIdnum, carType, carLong and
     * carFrom.
     */
    public void editCars(Subscriber<List<String>> subscriber, String carId,String carIdnum, String carType, String carLong,String carFrom) {
        Observable editCar = initService().editCar("eafc106d0ff032001c4d995c38661a46",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(),
                carId,carIdnum,carType,carLong, carFrom);
        toSubscribe(editCar, subscriber);
    }

    public void getMyCarsList(Subscriber<List<OrderBean>> subscriber,int page) {
        Observable getMyCarsList = initService().getMyCarsList("492c1ad3a065871d56941f02ab583d4f",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(),page);
        toSubscribe(getMyCarsList, subscriber);
    }

    public void getMyGoodsList(Subscriber<List<OrderBean>> subscriber,int page) {
        Observable getMyGoodsList = initService().getMyGoodsList("492c1ad3a065871d56941f02ab583d4f",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(),page);
        toSubscribe(getMyGoodsList, subscriber);
    }

    /**
     * Region filter: province, city and county are sent in that order before page.
     */
    public void getGoodsAddressList(Subscriber<List<OrderBean>> subscriber,String province,String city, String county, int page) {
        Observable getGoodsAddressList = initService().getGoodsAddressList("2e3ec9316a614acde5fdd5dc962934dc",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(),
                province,city,county,page);
        toSubscribe(getGoodsAddressList, subscriber);
    }

    /**
     * location is passed as a single string, and this class does not parse or check its format.
     * getCarsNearList sends the same literal and arguments to getLocationCars.
     */
    public void getGoodsNearList(Subscriber<List<OrderBean>> subscriber,String location, int page) {
        Observable getLocationGoods = initService().getLocationGoods("444ca26c4a52760fd09dd430c79d723d",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(),
                location,page);
        toSubscribe(getLocationGoods, subscriber);
    }

    public void getCarsNearList(Subscriber<List<OrderBean>> subscriber,String location, int page) {
        Observable getLocationCars = initService().getLocationCars("444ca26c4a52760fd09dd430c79d723d",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(),
                location,page);
        toSubscribe(getLocationCars, subscriber);
    }

    /**
     * type is forwarded after orderNo, and this class gives it no meaning of its own.
     */
    public void deleteMyOrder(Subscriber<List<String>> subscriber, String orderNo,int type) {
        Observable deleteMyOrder = initService().deleteMyOrder("9cea94fa833d08f3553e4e1187ea93f7",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(),
                orderNo,type);
        toSubscribe(deleteMyOrder, subscriber);
    }

    /**
     * getSystemMsgList and getOrderMsgList both deliver List<SystemMsgBean>, while the goods and
     * cars message lists deliver List<OrderBean>.
     */
    public void getSystemMsgList(Subscriber<List<SystemMsgBean>> subscriber, int page) {
        Observable getSystemMsgList = initService().getSystemMsgList("492c1ad3a065871d56941f02ab583d4f",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), page);
        toSubscribe(getSystemMsgList, subscriber);
    }

    public void getOrderMsgList(Subscriber<List<SystemMsgBean>> subscriber, int page) {
        Observable getOrderMsgList = initService().getOrderMsgList("492c1ad3a065871d56941f02ab583d4f",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), page);
        toSubscribe(getOrderMsgList, subscriber);
    }

    public void getGoodsMsgList(Subscriber<List<OrderBean>> subscriber, int page) {
        Observable getGoodsMsgList = initService().getGoodsMsgList("492c1ad3a065871d56941f02ab583d4f",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), page);
        toSubscribe(getGoodsMsgList, subscriber);
    }

    public void getCarsMsgList(Subscriber<List<OrderBean>> subscriber, int page) {
        Observable getCarsMsgList = initService().getCarsMsgList("492c1ad3a065871d56941f02ab583d4f",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), page);
        toSubscribe(getCarsMsgList, subscriber);
    }

    /**
     * Route search with seven arguments after the user id: start province, city and county, then
     * end province, city and county, then page. Swapping the start and end groups would reverse
     * the route being searched.
     */
    public void getGoodsListByName(Subscriber<List<OrderBean>> subscriber, String startProvince, String startCity, String startCounty, String endProvince, String endCity, String endCounty,int page) {
        Observable getGoodsListByName = initService().getGoodsListByName("6a66379ec1f08beb002c9e5e068dd006",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(),
                startProvince,startCity,startCounty,endProvince,endCity,endCounty,page);
        toSubscribe(getGoodsListByName, subscriber);
    }

    /**
     * Uses the same argument order and literal as getGoodsListByName, but calls getCarsListByName.
     */
    public void getCarsListByName(Subscriber<List<OrderBean>> subscriber, String startProvince, String startCity, String startCounty, String endProvince, String endCity, String endCounty,int page) {
        Observable getCarsListByName = initService().getCarsListByName("6a66379ec1f08beb002c9e5e068dd006",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(),
                startProvince,startCity,startCounty,endProvince,endCity,endCounty,page);
        toSubscribe(getCarsListByName, subscriber);
    }

}
