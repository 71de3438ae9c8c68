package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

/**
 * Name/value pair. Getters pass each field through nullToEmpty, while setters store input
 * unchanged.
 */
public class CarTypeBean {
    private String cg_name;
    private String cg_val;

    public void setCg_name(String cg_name) {
        this.cg_name = cg_name;
    }

    public void setCg_val(String cg_val) {
        this.cg_val = cg_val;
    }

    public String getCg_name() {
        return StringUtils.nullToEmpty(cg_name);
    }

    public String getCg_val() {
        return StringUtils.nullToEmpty(cg_val);
    }
}
