package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

/**
 * The user's verification request and its state. sauth_status is "1" under review, "2"
 * rejected, "3" approved, returned raw.
 */
public class VerifyBean {
    private String sauth_time;
    private String desc;
    private String real_name;
    private String idnum;
    private String phone_num;
    private String regtime;
    private String kefu_tel;
    private String sauth_status;

    public void setSauth_time(String sauth_time) {
        this.sauth_time = sauth_time;
    }

    public String getSauth_time() {
        return StringUtils.nullToEmpty(sauth_time);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return StringUtils.nullToEmpty(desc);
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getReal_name() {
        return StringUtils.nullToEmpty(real_name);
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public String getPhone_num() {
        return StringUtils.nullToEmpty(phone_num);
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getRegtime() {
        return StringUtils.nullToEmpty(regtime);
    }

    public void setKefu_tel(String kefu_tel) {
        this.kefu_tel = kefu_tel;
    }

    public String getKefu_tel() {
        return StringUtils.nullToEmpty(kefu_tel);
    }

    public void setSauth_status(String sauth_status) {
        this.sauth_status = sauth_status;
    }

    public String getSauth_status() {
        return sauth_status;
    }
}
