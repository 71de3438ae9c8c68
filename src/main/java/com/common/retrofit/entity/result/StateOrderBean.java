/*
 * Holds one order's summary together with the OrderMemberBean records in people: addresses, start
 * time, distance, goods and vehicle details, a nickname and face, and several status codes and
 * counts. Values enter through setters unchanged, and any conversion happens in the getters on
 * each read, so the internal fields keep whatever was set, including null. getJiedan_num builds a
 * display string around its field instead of returning the field itself.
 */
package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

import java.util.List;

/**
 * Order summary together with the list of its members. Most String getters go through nullToEmpty.
 * getType and getJiedan_num use zeroIfNull instead, and getCar_long returns its field as
 * stored.
 */
public class StateOrderBean {

    private String order_no;
    private String start_address;
    private String end_address;
    private String start_time;
    /**
     * distance is a double while car_weight, weight and car_long are Strings, so any arithmetic on
     * the weights needs the caller to parse them first; a distance that was never set reads 0.0.
     */
    private double distance;
    private String goods_type;
    private String car_weight;
    private String car_weight_unit;
    private String weight;
    private String car_type;
    private String car_long;
    private String goods_need_num;
    private String createtime;
    private String nickname;
    private String face;
    /**
     * Because status and yyzz_status are primitives, a value that was never set reads 0, with no
     * way to tell it apart from a 0 that was sent.
     */
    private int status;
    /**
     * num is an int and jiedan_num is a String; only jiedan_num goes through zeroIfNull and gets
     * parentheses in its getter, while getNum returns the int as it is.
     */
    private int num;
    private String order_type;
    private int yyzz_status;
    private String type;
    private String jiedan_num;
    /**
     * The getter does no null handling for people, so getPeople returns null whenever no list was
     * set; check for null before looping over the members.
     */
    private List<OrderMemberBean> people;

    public void setJiedan_num(String jiedan_num) {
        this.jiedan_num = jiedan_num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setPeople(List<OrderMemberBean> people) {
        this.people = people;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public void setCar_weight(String car_weight) {
        this.car_weight = car_weight;
    }

    public void setCar_weight_unit(String car_weight_unit) {
        this.car_weight_unit = car_weight_unit;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public void setCar_long(String car_long) {
        this.car_long = car_long;
    }

    public void setGoods_need_num(String goods_need_num) {
        this.goods_need_num = goods_need_num;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setYyzz_status(int yyzz_status) {
        this.yyzz_status = yyzz_status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrder_no() {
        return StringUtils.nullToEmpty(order_no);
    }

    public String getStart_address() {
        return StringUtils.nullToEmpty(start_address);
    }

    public String getEnd_address() {
        return StringUtils.nullToEmpty(end_address);
    }

    public String getStart_time() {
        return StringUtils.nullToEmpty(start_time);
    }

    public double getDistance() {
        return distance;
    }

    public String getGoods_type() {
        return StringUtils.nullToEmpty(goods_type);
    }

    public String getCar_weight() {
        return StringUtils.nullToEmpty(car_weight);
    }

    public String getCar_weight_unit() {
        return StringUtils.nullToEmpty(car_weight_unit);
    }

    public String getWeight() {
        return StringUtils.nullToEmpty(weight);
    }

    public String getCar_type() {
        return StringUtils.nullToEmpty(car_type);
    }

    public String getCar_long() {
        // A caller may get null here, unlike with the neighbouring getters, so check the result
        // before calling methods on it.
        return car_long;
    }

    public String getGoods_need_num() {
        return StringUtils.nullToEmpty(goods_need_num);
    }

    public String getCreatetime() {
        return StringUtils.nullToEmpty(createtime);
    }

    public String getNickname() {
        return StringUtils.nullToEmpty(nickname);
    }

    public String getFace() {
        return StringUtils.nullToEmpty(face);
    }

    public int getStatus() {
        return status;
    }

    public int getYyzz_status() {
        return yyzz_status;
    }

    public String getType() {
        // Uses zeroIfNull rather than the nullToEmpty used by the other String getters, so a
        // missing type reads "0".
        return StringUtils.zeroIfNull(type);
    }

    public int getNum() {
        return num;
    }

    public String getOrder_type() {
        return StringUtils.nullToEmpty(order_type);
    }

    public String getJiedan_num() {
        // Wraps whatever zeroIfNull returns in parentheses. For example, a result of 3 gives
        // "(3)", ready to append to a label.
        return "(" + StringUtils.zeroIfNull(jiedan_num) + ")";
    }

    public List<OrderMemberBean> getPeople() {
        // Returns the same List object held in the field, not a copy, so adding or removing
        // members through the returned list changes this bean's own state.
        return people;
    }
}
