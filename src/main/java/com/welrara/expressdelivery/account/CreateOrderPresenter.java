/*
 * Validates and submits two publishing forms, one for an available vehicle and one for cargo, and
 * loads the pick lists those forms use. Each submit method runs its validator first. The validator
 * toasts the first problem it finds and returns true on error, so work continues only on false.
 * The submit method then fills the shared params map, shows a progress dialog and passes a
 * CommonSubscriber plus that map to OrderMethods. The three loaders fetch CarTypeBean lists and
 * forward only non-empty ones to the view, and a successful car-length load also starts a car-type
 * load.
 */
package com.welrara.expressdelivery.account;

import com.common.retrofit.entity.result.CarTypeBean;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.common.utils.ValidateUtils;
import com.welrara.expressdelivery.mvp.contract.CarContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布车源，发布货源界面
 */
public class CreateOrderPresenter extends CarContract.Presenter {

    /**
     * Request body shared by both submit paths; each fill method clears and rebuilds it just
     * before the network call that receives it.
     */
    private Map<String, String> params = new HashMap<>();

    /**
     * Returns true when the form is invalid, the opposite of what a "validate" result often means,
     * and callers test for false. Checks run in a fixed order and stop at the first failure, so
     * only one toast shows: with an empty start city and an empty phone, the user sees only the
     * origin prompt.
     */
    private boolean validateCarForm(
            String startProvince, String startCity, String startCounty,
            String endProvince, String endCity, String endCounty,
            String carType, String carLength, String carIdNum, String carWeight,
            String carWeightUnit, String carVolume, String carNum, String startTime,
            String endTime, String contact, String phone, String word, String isNeedVerified){
        boolean hasError = true;
        // County is not checked, so only province and city are required for each end; the same
        // holds for weight unit, volume, word and the verification flag.
        if (ObjectUtils.isEmpty(startProvince)||ObjectUtils.isEmpty(startCity)) {
            view.showToastMsg("请选择起始地");
        } else if (ObjectUtils.isEmpty(endProvince)||ObjectUtils.isEmpty(endCity)) {
            view.showToastMsg("请选择目的地");
        } else if (ObjectUtils.isEmpty(carType)) {
            view.showToastMsg("请选择车辆类型");
        } else if (ObjectUtils.isEmpty(carLength)) {
            view.showToastMsg("请选择车辆长度");
        } else if (ObjectUtils.isEmpty(carNum)) {
            view.showToastMsg("请选择车辆数目");
        } else if (ObjectUtils.isEmpty(carIdNum)) {
            view.showToastMsg("请输入车牌号");
        } else if (!ValidateUtils.isPlateNumber(carIdNum)) {
            view.showToastMsg("请输入正确的车牌号");
        } else if (ObjectUtils.isEmpty(carWeight)) {
            view.showToastMsg("请输入承运重量");
        } else if (ObjectUtils.isEmpty(startTime)) {
            view.showToastMsg("请输入发车时间");
        } else if (ObjectUtils.isEmpty(endTime)) {
            view.showToastMsg("请输入截止时间");
        } else if (ObjectUtils.isEmpty(contact)) {
            view.showToastMsg("请输入联系人");
        } else if (ObjectUtils.isEmpty(phone)) {
            view.showToastMsg("请输入联系号码");
        } else if (!ValidateUtils.isPhoneNumber(phone)) {
            view.showToastMsg("请输入正确的联系号码");
        } else {
            hasError = false;
        }
        // The flag starts true, and only the final else branch, reached when every check passes,
        // clears it.
        return hasError;
    }

    /**
     * Maps each form argument to its request key; values go in unchanged, so empty optional fields
     * are sent as whatever the caller passed.
     */
    private void fillCarParams(
            String startProvince, String startCity, String startCounty,
            String endProvince, String endCity, String endCounty,
            String carType, String carLength, String carIdNum, String carWeight,
            String carWeightUnit, String carVolume, String carNum, String startTime,
            String endTime, String contact, String phone, String word, String isNeedVerified){
        // Clearing first keeps keys from an earlier goods submit, such as goods_name or
        // start_address, out of this car request.
        params.clear();
        params.put("sprovince", startProvince);
        params.put("scity", startCity);
        params.put("scounty", startCounty);
        params.put("eprovince", endProvince);
        params.put("ecity", endCity);
        params.put("ecounty", endCounty);
        params.put("car_type", carType);
        params.put("car_long", carLength);
        params.put("car_idnum", carIdNum);
        params.put("car_weight", carWeight);
        params.put("car_weight_unit", carWeightUnit);
        params.put("car_volume", carVolume);
        params.put("car_num", carNum);
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        params.put("contact", contact);
        params.put("phone", phone);
        params.put("word", word);
        params.put("is_need_verified", isNeedVerified);
    }

    public void submitCars(
            String startProvince, String startCity, String startCounty, String endProvince,
            String endCity, String endCounty, String carType, String carLength, String carIdNum,
            String carWeight, String carWeightUnit, String carVolume, String carNum,
            String startTime, String endTime, String contact, String phone, String word,
            String isNeedVerified) {
        // Nothing is sent and no dialog appears when validation fails; the user sees only the
        // validator's toast.
        if(!validateCarForm(
                startProvince, startCity, startCounty, endProvince, endCity, endCounty, carType,
                carLength, carIdNum, carWeight, carWeightUnit, carVolume, carNum, startTime,
                endTime, contact, phone, word, isNeedVerified)){
            fillCarParams(
                    startProvince, startCity, startCounty, endProvince, endCity, endCounty, carType,
                    carLength, carIdNum, carWeight, carWeightUnit, carVolume, carNum, startTime,
                    endTime, contact, phone, word, isNeedVerified);
            // The progress dialog is shown before the request and is dismissed in both callbacks
            // below, so each outcome closes it.
            view.showProgressingDialog();
            CommonSubscriber<String> subscriber = new CommonSubscriber<>(new SubscriberListener() {
                @Override
                public void onNext(Object object) {
                    view.dismissProgressDialog();
                    view.onCarCreated();
                }

                @Override
                public void onError(String errorInfo, int errorNo) {
                    view.dismissProgressDialog();
                    // The server-side error text goes straight to the toast; errorNo is not used
                    // here.
                    view.showToastMsg(errorInfo);
                }
            });
            // The request reads the field map that fillCarParams has just rebuilt.
            OrderMethods.getInstance().createCars(subscriber, params);
            // Registers the subscriber with the presenter's rxManager after the request has been
            // started.
            rxManager.add(subscriber);
        }
    }

    /**
     * Same flow as submitCars, with the goods validator, the goods keys, createGoods and
     * onGoodsCreated on success.
     */
    public void submitGoods(
            String startProvince, String startCity, String startCounty, String startAddress, String endProvince,
            String endCity, String endCounty, String endAddress, String carType, String carLength, String goodsName,
            String goodsType, String carWeight, String carWeightUnit, String carVolume,
            String carNum, String startTime, String endTime, String contact,
            String phone, String word, String isNeedVerified) {
        if(!validateGoodsForm(
                startProvince, startCity, startCounty, startAddress, endProvince, endCity, endCounty,
                endAddress, carType, carLength, goodsName, goodsType, carWeight, carWeightUnit,
                carVolume, carNum, startTime, endTime, contact, phone, word, isNeedVerified)){
            fillGoodsParams(
                    startProvince, startCity, startCounty, startAddress, endProvince, endCity, endCounty,
                    endAddress, carType, carLength, goodsName, goodsType, carWeight, carWeightUnit,
                    carVolume, carNum, startTime, endTime, contact, phone, word, isNeedVerified);
            view.showProgressingDialog();
            CommonSubscriber<String> subscriber = new CommonSubscriber<>(new SubscriberListener() {
                @Override
                public void onNext(Object object) {
                    view.dismissProgressDialog();
                    view.onGoodsCreated();
                }

                @Override
                public void onError(String errorInfo, int errorNo) {
                    view.dismissProgressDialog();
                    view.showToastMsg(errorInfo);
                }
            });
            OrderMethods.getInstance().createGoods(subscriber, params);
            rxManager.add(subscriber);
        }
    }

    /**
     * Same true-means-error result and first-failure order as validateCarForm, but with no plate
     * check. Goods type and name are required instead, and start and end addresses are not
     * checked.
     */
    private boolean validateGoodsForm(String startProvince, String startCity, String startCounty, String startAddress, String endProvince, String endCity, String endCounty, String endAddress, String carType, String carLength, String goodsName, String goodsType, String carWeight, String carWeightUnit, String carVolume, String carNum, String startTime, String endTime, String contact, String phone, String word, String isNeedVerified) {
        boolean hasError = true;
        if (ObjectUtils.isEmpty(startProvince)||ObjectUtils.isEmpty(startCity)) {
            view.showToastMsg("请选择起始地");
        } else if (ObjectUtils.isEmpty(endProvince)||ObjectUtils.isEmpty(endCity)) {
            view.showToastMsg("请选择目的地");
        } else if (ObjectUtils.isEmpty(carType)) {
            view.showToastMsg("请选择车辆类型");
        } else if (ObjectUtils.isEmpty(carLength)) {
            view.showToastMsg("请选择车辆长度");
        } else if (ObjectUtils.isEmpty(carNum)) {
            view.showToastMsg("请选择车辆数目");
        } else if (ObjectUtils.isEmpty(goodsType)) {
            view.showToastMsg("请选择货物类型");
        } else if (ObjectUtils.isEmpty(goodsName)) {
            view.showToastMsg("请输入货物名称");
        } else if (ObjectUtils.isEmpty(carWeight)) {
            view.showToastMsg("请输入货物重量");
        } else if (ObjectUtils.isEmpty(startTime)) {
            view.showToastMsg("请输入发货时间");
        } else if (ObjectUtils.isEmpty(endTime)) {
            view.showToastMsg("请输入截止时间");
        } else if (ObjectUtils.isEmpty(contact)) {
            view.showToastMsg("请输入联系人");
        } else if (ObjectUtils.isEmpty(phone)) {
            view.showToastMsg("请输入联系号码");
        } else if (!ValidateUtils.isPhoneNumber(phone)) {
            view.showToastMsg("请输入正确的联系号码");
        } else {
            hasError = false;
        }
        return hasError;
    }

    /**
     * Adds start_address, end_address, goods_name and goods_type on top of the car keys, and drops
     * car_idnum.
     */
    private void fillGoodsParams(
            String startProvince, String startCity, String startCounty, String startAddress,
            String endProvince, String endCity, String endCounty, String endAddress,
            String carType, String carLength, String goodsName, String goodsType,
            String carWeight, String carWeightUnit, String carVolume,
            String carNum, String startTime, String endTime, String contact,
            String phone, String word, String isNeedVerified){
        // Clearing removes car_idnum left over from an earlier car submit.
        params.clear();
        params.put("sprovince", startProvince);
        params.put("scity", startCity);
        params.put("scounty", startCounty);
        params.put("start_address", startAddress);
        params.put("eprovince", endProvince);
        params.put("ecity", endCity);
        params.put("ecounty", endCounty);
        params.put("end_address", endAddress);
        params.put("car_type", carType);
        params.put("car_long", carLength);
        params.put("goods_name", goodsName);
        params.put("goods_type", goodsType);
        params.put("car_weight", carWeight);
        params.put("car_weight_unit", carWeightUnit);
        params.put("car_volume", carVolume);
        params.put("car_num", carNum);
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        params.put("contact", contact);
        params.put("phone", phone);
        params.put("word", word);
        params.put("is_need_verified", isNeedVerified);
    }

    /**
     * No progress dialog here; on success the view hears nothing when the list is empty, and on
     * failure it gets only a toast.
     */
    public void loadCarTypes(){
        CommonSubscriber<List<CarTypeBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object object) {
                // The listener receives an untyped Object, so the list type rests on getCarType
                // delivering a list of CarTypeBean.
                @SuppressWarnings("unchecked")
                List<CarTypeBean> list = (List<CarTypeBean>) object;
                if (ObjectUtils.isNotEmptyCollection(list)) {
                    view.showCarTypes(list);
                }
            }
            @Override
            public void onError(String errorInfo, int errorNo) {
                view.showToastMsg(errorInfo);
            }
        });
        OrderMethods.getInstance().getCarType(subscriber);
        rxManager.add(subscriber);
    }

    /**
     * Loads car lengths and then chains a car-type load, so one call fills both pick lists.
     */
    public void loadCarLengths(){
        CommonSubscriber<List<CarTypeBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object object) {
                @SuppressWarnings("unchecked")
                List<CarTypeBean> list = (List<CarTypeBean>) object;
                // The car-type load starts even when the length list is empty, but not when the
                // length request fails, because onError does not chain it.
                loadCarTypes();
                if (ObjectUtils.isNotEmptyCollection(list)) {
                    view.showCarLengths(list);
                }
            }
            @Override
            public void onError(String errorInfo, int errorNo) {
                view.showToastMsg(errorInfo);
            }
        });
        OrderMethods.getInstance().getCarLength(subscriber);
        rxManager.add(subscriber);
    }

    /**
     * Goods types share the CarTypeBean type with car types and lengths.
     */
    public void loadGoodsTypes(){
        CommonSubscriber<List<CarTypeBean>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object object) {
                @SuppressWarnings("unchecked")
                List<CarTypeBean> list = (List<CarTypeBean>) object;
                if (ObjectUtils.isNotEmptyCollection(list)) {
                    view.showGoodsTypes(list);
                }
            }
            @Override
            public void onError(String errorInfo, int errorNo) {
                view.showToastMsg(errorInfo);
            }
        });
        OrderMethods.getInstance().getGoodsType(subscriber);
        rxManager.add(subscriber);
    }
}
