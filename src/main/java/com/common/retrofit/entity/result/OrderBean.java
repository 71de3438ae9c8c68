/*
 * Holds one order as a mutable bean: start and end place (province, city, county and address),
 * times, goods, vehicle details, contact and poster info, and several int flags. Setters store
 * values unchanged, and every rule lives in the getters, so two getters of the same kind can treat
 * null differently. getSelect_type is the only getter that parses, turning the stored string into
 * an int with a default. getNickname is the only one that swaps in a label.
 */
package com.common.retrofit.entity.result;

import com.common.utils.ObjectUtils;
import com.common.utils.StringUtils;

/**
 * Most string getters go through nullToEmpty, but jiedan_num and select_mytype use zeroIfNull and
 * type is returned raw. status, yyzz_status, can_type, order_type, order_master and distance stay
 * 0 when never set.
 */
public class OrderBean {
    private String order_no;
    private String sprovince;
    private String scity;
    private String scounty;
    /**
     * This is the only floating-point field, and setDistance and getDistance pass it through
     * untouched, so no rounding is applied here.
     */
    private double distance;
    private String eprovince;
    private String ecity;
    private String ecounty;
    private String car_idnum;
    private String start_time;
    private String end_time;
    private String goods_type;
    private String goods_name;
    /**
     * The weight and its unit are two separate strings, each read through nullToEmpty on its own,
     * and no getter joins them.
     */
    private String car_weight;
    private String car_weight_unit;
    private String weight;
    private String car_type;
    private String car_long;
    private String car_volume;
    private String car_num;
    private String car;
    /**
     * contact and phone are order-level fields read through nullToEmpty. They are independent of
     * nickname, which alone gets a fallback label.
     */
    private String contact;
    private String phone;
    private String word;
    private String createtime;
    private String nickname;
    private String face;
    private String type;
    /**
     * status and yyzz_status are ints here, while LoginBean keeps its fields of the same names as
     * strings compared with "0" and "3", so the two classes are not interchangeable.
     */
    private int status;
    private int yyzz_status;
    private String jiedan_num;
    /**
     * Stored as the raw string and converted only when getSelect_type reads it, so the setter
     * accepts a bad value and the failure shows up later, at read time.
     */
    private String select_type;
    private int can_type;
    private int order_type;
    private int order_master;
    /**
     * Stored as a String and read through nullToEmpty, unlike jiedan_num and select_mytype, which
     * use zeroIfNull.
     */
    private String goods_need_num;
    private String start_address;
    private String end_address;
    /**
     * Paired with select_type by name but handled differently: it stays a String and is read
     * through zeroIfNull rather than parsed.
     */
    private String select_mytype;

    /**
     * Uses zeroIfNull rather than nullToEmpty, unlike the address and goods getters.
     */
    public String getJiedan_num() {
        return StringUtils.zeroIfNull(jiedan_num);
    }

    public void setJiedan_num(String jiedan_num) {
        this.jiedan_num = jiedan_num;
    }

    public String getSelect_mytype() {
        return StringUtils.zeroIfNull(select_mytype);
    }

    public void setSelect_mytype(String select_mytype) {
        this.select_mytype = select_mytype;
    }

    /**
     * The free-text address is separate from sprovince, scity and scounty, and no getter builds
     * one from the others, so each must be set on its own.
     */
    public String getStart_address() {
        return StringUtils.nullToEmpty(start_address);
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public String getEnd_address() {
        return StringUtils.nullToEmpty(end_address);
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public String getGoods_need_num() {
        return StringUtils.nullToEmpty(goods_need_num);
    }

    public void setGoods_need_num(String goods_need_num) {
        this.goods_need_num = goods_need_num;
    }

    /**
     * Nothing here replaces a missing value, so callers must null-check this result before calling
     * methods on it.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOrder_master() {
        return order_master;
    }

    public void setOrder_master(int order_master) {
        this.order_master = order_master;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    /**
     * Parses select_type when ObjectUtils.isNotEmpty accepts it, and returns 1 otherwise. For
     * example, "2" gives 2, and a value that isNotEmpty rejects gives 1. A non-numeric string such
     * as "a" makes Integer.parseInt throw NumberFormatException here, not in setSelect_type.
     */
    public int getSelect_type() {
        return ObjectUtils.isNotEmpty(select_type) ? Integer.parseInt(select_type) : 1;
    }

    public int getCan_type() {
        return can_type;
    }

    public void setCan_type(int can_type) {
        this.can_type = can_type;
    }

    public void setSelect_type(String select_type) {
        this.select_type = select_type;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setSprovince(String sprovince) {
        this.sprovince = sprovince;
    }

    public void setScity(String scity) {
        this.scity = scity;
    }

    public void setScounty(String scounty) {
        this.scounty = scounty;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setEprovince(String eprovince) {
        this.eprovince = eprovince;
    }

    public void setEcity(String ecity) {
        this.ecity = ecity;
    }

    public void setEcounty(String ecounty) {
        this.ecounty = ecounty;
    }

    public void setCar_idnum(String car_idnum) {
        this.car_idnum = car_idnum;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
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

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public void setCar_volume(String car_volume) {
        this.car_volume = car_volume;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWord(String word) {
        this.word = word;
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

    public String getOrder_no() {
        return StringUtils.nullToEmpty(order_no);
    }

    public String getSprovince() {
        return StringUtils.nullToEmpty(sprovince);
    }

    public String getScity() {
        return StringUtils.nullToEmpty(scity);
    }

    public String getScounty() {
        return StringUtils.nullToEmpty(scounty);
    }

    public double getDistance() {
        return distance;
    }

    public String getEprovince() {
        return StringUtils.nullToEmpty(eprovince);
    }

    public String getEcity() {
        return StringUtils.nullToEmpty(ecity);
    }

    public String getEcounty() {
        return StringUtils.nullToEmpty(ecounty);
    }

    public String getCar_idnum() {
        return StringUtils.nullToEmpty(car_idnum);
    }

    public String getStart_time() {
        return StringUtils.nullToEmpty(start_time);
    }

    public String getEnd_time() {
        return StringUtils.nullToEmpty(end_time);
    }

    public String getGoods_type() {
        return StringUtils.nullToEmpty(goods_type);
    }

    public String getGoods_name() {
        return StringUtils.nullToEmpty(goods_name);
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
        return StringUtils.nullToEmpty(car_long);
    }

    public String getCar_num() {
        return StringUtils.nullToEmpty(car_num);
    }

    public String getCar() {
        return StringUtils.nullToEmpty(car);
    }

    public String getCar_volume() {
        return StringUtils.nullToEmpty(car_volume);
    }

    public String getContact() {
        return StringUtils.nullToEmpty(contact);
    }

    public String getPhone() {
        return StringUtils.nullToEmpty(phone);
    }

    public String getWord() {
        return StringUtils.nullToEmpty(word);
    }

    public String getCreatetime() {
        return StringUtils.nullToEmpty(createtime);
    }

    /**
     * An empty nickname is replaced by the fixed label "全国物流", and nullToEmpty runs only on a
     * non-empty value.
     */
    public String getNickname() {
        return ObjectUtils.isEmpty(nickname) ? "全国物流" : StringUtils.nullToEmpty(nickname);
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
}
