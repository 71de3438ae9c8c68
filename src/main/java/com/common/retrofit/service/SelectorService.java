/*
 * Retrofit interface for the order flow after a source is listed: taking a goods source or
 * reserving a car source, settling those requests, listing orders by state, and loading the user's
 * fleet. Each method POSTs a form-encoded body to a relative .html path and returns an Observable
 * of HttpRespBean. The three select calls name the source by order_no and its members by
 * comma-joined select ids, and unlike the other methods they send no uid.
 */
package com.common.retrofit.service;

import com.common.retrofit.entity.result.OrderBean;
import com.common.retrofit.entity.result.OrderCountBean;
import com.common.retrofit.entity.result.StateOrderBean;
import com.common.retrofit.entity.result.TeamCarBean;
import com.common.retrofit.entity.result.TeamDriverBean;
import com.common.retrofit.entity.resultImpl.HttpRespBean;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 *接单、预约、订单状态与车队网络访问接口.
 */
public interface SelectorService {

    /**
     * Takes the goods source with this order_no for the chosen team driver.
     */
    @FormUrlEncoded
    @POST("take_order.html")
    Observable<HttpRespBean<String>> getOrder(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("order_no") String orderNo
            , @Field("driver_id") String driverId);

    /**
     * Reserves the car source with this order_no.
     */
    @FormUrlEncoded
    @POST("reserve_car.html")
    Observable<HttpRespBean<String>> getYuyue(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("order_no") String orderNo);

    /**
     * state: 1 taken or reserved, 2 cancelled, 3 confirmed, 4 completed.
     */
    @FormUrlEncoded
    @POST("my_order.html")
    Observable<HttpRespBean<List<OrderBean>>> getMyOrder(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("state") String state
            , @Field("page") int page);

    /**
     * My own sources by state: 1 pending, 2 to confirm, 4 completed.
     */
    @FormUrlEncoded
    @POST("pend_order.html")
    Observable<HttpRespBean<List<StateOrderBean>>> getPendOrder(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("state") String state
            , @Field("page") int page);

    /**
     * take_model 1 is a car source, 2 a goods source.
     */
    @FormUrlEncoded
    @POST("pend_order_detail.html")
    Observable<HttpRespBean<StateOrderBean>> getPendOrderDetail(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("take_model") int takeModel
            , @Field("order_no") String orderNo);

    /**
     * Deletes the order given by order_no; state is sent as a String, like getMyOrder's state
     * field. This path differs from OrderService's delete_source.
     */
    @FormUrlEncoded
    @POST("delete_order.html")
    Observable<HttpRespBean<List<OrderBean>>> deleteMyOrder(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("state") String state
            , @Field("order_no") String orderNo);

    /**
     * Only uid and order_no identify the order, and the reply is parsed as a list of OrderBean.
     */
    @FormUrlEncoded
    @POST("cancel_order.html")
    Observable<HttpRespBean<List<OrderBean>>> cancelMyOrder(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("order_no") String orderNo);

    /**
     * Not paged, so the whole team comes back at once; a driver from this list supplies getOrder's
     * driver_id.
     */
    @FormUrlEncoded
    @POST("team_drivers.html")
    Observable<HttpRespBean<List<TeamDriverBean>>> getMyTeamDrivers(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid);

    /**
     * Also not paged; the whole list of the user's team cars is returned as TeamCarBean.
     */
    @FormUrlEncoded
    @POST("team_cars.html")
    Observable<HttpRespBean<List<TeamCarBean>>> getMyTeamCars(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid);

    /**
     * The chosen members' select ids, all members' select ids (both comma-joined) and the
     * source's order_no. The chosen ones are turned down.
     */
    @FormUrlEncoded
    @POST("cancel_select.html")
    Observable<HttpRespBean<List<String>>> setCancelMyOrder(@Field("hash") String hash
            , @Field("time") String time
            , @Field("select_ids") String selectIds
            , @Field("all_ids") String allIds
            , @Field("order_no") String orderNo);

    /**
     * Same fields as cancel_select; the chosen members are confirmed.
     */
    @FormUrlEncoded
    @POST("confirm_select.html")
    Observable<HttpRespBean<List<String>>> setConfirmMyOrder(@Field("hash") String hash
            , @Field("time") String time
            , @Field("select_ids") String selectIds
            , @Field("all_ids") String allIds
            , @Field("order_no") String orderNo);

    /**
     * Completes the confirmed members (all select ids, comma-joined) of the source's order_no.
     */
    @FormUrlEncoded
    @POST("sure_order.html")
    Observable<HttpRespBean<List<String>>> setSureMyOrder(@Field("hash") String hash
            , @Field("time") String time
            , @Field("select_ids") String selectIds
            , @Field("order_no") String orderNo);

    /**
     * Returns a single OrderCountBean rather than a list; only hash, time and uid are sent.
     */
    @FormUrlEncoded
    @POST("count_myorder.html")
    Observable<HttpRespBean<OrderCountBean>> getMyOrderCount(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid);

}
