/*
 * Retrofit interface for goods and car sources, fleet cars and drivers, pickers and message lists.
 * Each method POSTs a form-encoded body to a relative .html path and returns an RxJava Observable
 * of HttpRespBean around the parsed data. Apart from the two create calls, every method sends hash
 * and time first, and most also send uid. The list calls take a page number, and the create calls
 * take a map that must already hold every field.
 */
package com.common.retrofit.service;

import com.common.retrofit.entity.result.CarTypeBean;
import com.common.retrofit.entity.result.OrderBean;
import com.common.retrofit.entity.result.SystemMsgBean;
import com.common.retrofit.entity.resultImpl.HttpRespBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 *货源、车源、车队与消息列表网络访问接口.
 */
public interface OrderService {

    /**
     * Returns one page of goods sources as OrderBean, the same bean type the car-source lists use.
     */
    @FormUrlEncoded
    @POST("goods_list.html")
    Observable<HttpRespBean<List<OrderBean>>> getGoodsList(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("page") int page);

    /**
     * One goods or car source by its order_no.
     */
    @FormUrlEncoded
    @POST("order_detail.html")
    Observable<HttpRespBean<OrderBean>> getGoodsCarsDetail(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("order_no") String orderNo);

    /**
     * Takes the same fields and returns the same reply shape as getGoodsList; only the path
     * differs.
     */
    @FormUrlEncoded
    @POST("cars_list.html")
    Observable<HttpRespBean<List<OrderBean>>> getCarsList(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("page") int page);

    /**
     * Picker data: only hash and time are sent, with no uid, and the reply is a list of
     * CarTypeBean.
     */
    @FormUrlEncoded
    @POST("car_type.html")
    Observable<HttpRespBean<List<CarTypeBean>>> getCarType(@Field("hash") String hash
            , @Field("time") String time);

    /**
     * Car lengths also come back as CarTypeBean, so types and lengths share one bean.
     */
    @FormUrlEncoded
    @POST("car_length.html")
    Observable<HttpRespBean<List<CarTypeBean>>> getCarLength(@Field("hash") String hash
            , @Field("time") String time);

    /**
     * Goods types use the same CarTypeBean list and the same hash-time-only form.
     */
    @FormUrlEncoded
    @POST("goods_type.html")
    Observable<HttpRespBean<List<CarTypeBean>>> getGoodsType(@Field("hash") String hash
            , @Field("time") String time);

    /**
     * The map already holds hash, time and uid beside the form fields.
     */
    @FormUrlEncoded
    @POST("create_cars.html")
    Observable<HttpRespBean<String>> createCars(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("create_goods.html")
    Observable<HttpRespBean<String>> createGoods(@FieldMap Map<String, String> map);

    /**
     * car_id ties the new driver to a car; editDriver sends these same fields plus driver_id.
     */
    @FormUrlEncoded
    @POST("add_driver.html")
    Observable<HttpRespBean<List<String>>> addDriver(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("car_id") String carId
            , @Field("driver_name") String driverName
            , @Field("driver_phone") String driverPhone);

    /**
     * car_from is the car source: 1 私有, 2 租赁.
     */
    @FormUrlEncoded
    @POST("add_car.html")
    Observable<HttpRespBean<List<String>>> addCar(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("car_idnum") String carIdnum
            , @Field("car_type") String carType
            , @Field("car_long") String carLong
            , @Field("car_from") String carFrom);

    /**
     * Removes one driver, identified by driver_id, along with hash, time and uid.
     */
    @FormUrlEncoded
    @POST("delete_driver.html")
    Observable<HttpRespBean<List<String>>> deleteDriver(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("driver_id") String driverId);

    /**
     * Removes one car, identified by car_id, along with hash, time and uid.
     */
    @FormUrlEncoded
    @POST("delete_car.html")
    Observable<HttpRespBean<List<String>>> deleteCar(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("car_id") String carId);

    /**
     * Carries addDriver's fields plus driver_id, which picks the driver to change.
     */
    @FormUrlEncoded
    @POST("edit_driver.html")
    Observable<HttpRespBean<List<String>>> editDriver(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("driver_id") String driverId
            , @Field("car_id") String carId
            , @Field("driver_name") String driverName
            , @Field("driver_phone") String driverPhone);

    /**
     * Carries addCar's fields plus car_id; car_from uses addCar's codes, 1 or 2.
     */
    @FormUrlEncoded
    @POST("edit_car.html")
    Observable<HttpRespBean<List<String>>> editCar(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("car_id") String carId
            , @Field("car_idnum") String carIdnum
            , @Field("car_type") String carType
            , @Field("car_long") String carLong
            , @Field("car_from") String carFrom);

    /**
     * Returns the user's own car sources, paged like getCarsList; deleteMyOrder with type 1
     * removes one of them by order_no.
     */
    @FormUrlEncoded
    @POST("my_cars.html")
    Observable<HttpRespBean<List<OrderBean>>> getMyCarsList(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("page") int page);

    /**
     * Returns the user's own goods sources, with the same paging and OrderBean reply as
     * getMyCarsList.
     */
    @FormUrlEncoded
    @POST("my_goods.html")
    Observable<HttpRespBean<List<OrderBean>>> getMyGoodsList(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("page") int page);

    /**
     * Goods sources starting in one region: province, city and county ids.
     */
    @FormUrlEncoded
    @POST("goods_area_list.html")
    Observable<HttpRespBean<List<OrderBean>>> getGoodsAddressList(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("province") String province
            , @Field("city") String city
            , @Field("county") String county
            , @Field("page") int page);

    /**
     * location is "lat,lng"; the nearest sources come first.
     */
    @FormUrlEncoded
    @POST("goods_nearby.html")
    Observable<HttpRespBean<List<OrderBean>>> getLocationGoods(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("location") String location
            , @Field("page") int page);

    /**
     * Uses the same "lat,lng" location text as getLocationGoods; for example, lat 31.23 and lng
     * 121.47 are sent as "31.23,121.47".
     */
    @FormUrlEncoded
    @POST("cars_nearby.html")
    Observable<HttpRespBean<List<OrderBean>>> getLocationCars(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("location") String location
            , @Field("page") int page);

    /**
     * type 1 deletes one of my own goods or car sources, type 2 a finished reservation row.
     */
    @FormUrlEncoded
    @POST("delete_source.html")
    Observable<HttpRespBean<List<String>>> deleteMyOrder(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("order_no") String orderNo
            , @Field("type") int type);

    /**
     * System messages come back as SystemMsgBean, the same type as the order messages.
     */
    @FormUrlEncoded
    @POST("system_message.html")
    Observable<HttpRespBean<List<SystemMsgBean>>> getSystemMsgList(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("page") int page);

    /**
     * Order messages share the SystemMsgBean reply and the paged hash-time-uid form with
     * getSystemMsgList.
     */
    @FormUrlEncoded
    @POST("order_message.html")
    Observable<HttpRespBean<List<SystemMsgBean>>> getOrderMsgList(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("page") int page);

    /**
     * Goods messages come back as OrderBean, not SystemMsgBean, unlike the system and order
     * message lists.
     */
    @FormUrlEncoded
    @POST("goods_message.html")
    Observable<HttpRespBean<List<OrderBean>>> getGoodsMsgList(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("page") int page);

    /**
     * Car messages are paged OrderBean lists, like goods messages.
     */
    @FormUrlEncoded
    @POST("cars_message.html")
    Observable<HttpRespBean<List<OrderBean>>> getCarsMsgList(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("page") int page);

    /**
     * The start region uses fields prefixed s and the end region fields prefixed e, each split
     * into province, city and county, followed by page.
     */
    @FormUrlEncoded
    @POST("goods_search.html")
    Observable<HttpRespBean<List<OrderBean>>> getGoodsListByName(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("sprovince") String sprovince
            , @Field("scity") String scity
            , @Field("scounty") String scounty
            , @Field("eprovince") String eprovince
            , @Field("ecity") String ecity
            , @Field("ecounty") String ecounty
            , @Field("page") int page);

    /**
     * Takes the same start and end region fields and page as getGoodsListByName, and searches car
     * sources instead.
     */
    @FormUrlEncoded
    @POST("cars_search.html")
    Observable<HttpRespBean<List<OrderBean>>> getCarsListByName(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("sprovince") String sprovince
            , @Field("scity") String scity
            , @Field("scounty") String scounty
            , @Field("eprovince") String eprovince
            , @Field("ecity") String ecity
            , @Field("ecounty") String ecounty
            , @Field("page") int page);

}
