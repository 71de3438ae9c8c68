/*
 * Holds one member record of an order as a mutable bean with twelve String fields and two int
 * fields, each with its own setter and getter. Setters store values unchanged. Each String getter
 * passes its field through StringUtils.nullToEmpty on every read, so the conversion lives in the
 * getter and a field set to null stays null inside the object. The getters for status and
 * yyzz_status return their fields directly. StateOrderBean keeps a list of these records in its
 * people field.
 */
package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

/**
 * 车主和司机
 */
public class OrderMemberBean {

    private String id;
    private String order_no;
    private String select_id;
    private String select_type;
    private String show_type;
    private String type;
    private String send_car_id;
    private String createtime;
    private String driver_name;
    private String driver_phone;
    private String car_idnum;
    private String face;
    /**
     * status and yyzz_status are primitive ints, so a value that was never set reads 0 and cannot
     * be told apart from a 0 that was sent; a caller of getStatus has no way to detect that the
     * value is absent.
     */
    private int status;
    private int yyzz_status;

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setSelect_id(String select_id) {
        this.select_id = select_id;
    }

    public void setSelect_type(String select_type) {
        this.select_type = select_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSend_car_id(String send_car_id) {
        this.send_car_id = send_car_id;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public void setDriver_phone(String driver_phone) {
        this.driver_phone = driver_phone;
    }

    public void setCar_idnum(String car_idnum) {
        this.car_idnum = car_idnum;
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

    public String getId() {
        // The conversion happens on each read, so code that compares ids should call this getter
        // rather than reach the raw field, which may still hold null.
        return StringUtils.nullToEmpty(id);
    }

    public String getOrder_no() {
        return StringUtils.nullToEmpty(order_no);
    }

    public String getSelect_id() {
        return StringUtils.nullToEmpty(select_id);
    }

    public String getSelect_type() {
        return StringUtils.nullToEmpty(select_type);
    }

    public String getShow_type() {
        return StringUtils.nullToEmpty(show_type);
    }

    public String getType() {
        return StringUtils.nullToEmpty(type);
    }

    public String getSend_car_id() {
        return StringUtils.nullToEmpty(send_car_id);
    }

    public String getCreatetime() {
        return StringUtils.nullToEmpty(createtime);
    }

    public String getDriver_name() {
        return StringUtils.nullToEmpty(driver_name);
    }

    public String getDriver_phone() {
        return StringUtils.nullToEmpty(driver_phone);
    }

    public String getCar_idnum() {
        return StringUtils.nullToEmpty(car_idnum);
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
