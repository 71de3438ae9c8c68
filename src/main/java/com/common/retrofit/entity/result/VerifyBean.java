/*
 * Holds the user's verification request as the server sends it; six of its eight getters pass the
 * field through StringUtils.nullToEmpty.
 */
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

    public String getSauth_time() {
        return StringUtils.nullToEmpty(sauth_time);
    }

    public String getDesc() {
        return StringUtils.nullToEmpty(desc);
    }

    public String getReal_name() {
        return StringUtils.nullToEmpty(real_name);
    }

    /**
     * Returned as stored, so it is null when nothing set idnum.
     */
    public String getIdnum() {
        return idnum;
    }

    public String getPhone_num() {
        return StringUtils.nullToEmpty(phone_num);
    }

    public String getRegtime() {
        return StringUtils.nullToEmpty(regtime);
    }

    public String getKefu_tel() {
        return StringUtils.nullToEmpty(kefu_tel);
    }

    /**
     * Also returned as stored and may be null; compare with the literal first, e.g.
     * "3".equals(getSauth_status()).
     */
    public String getSauth_status() {
        return sauth_status;
    }
}
