/*
 * Holds customer-service contact details (name, QQ, phone, mail). Setters store them unchanged,
 * and getters read them back through nullToEmpty.
 */
package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

public class KefuBean {
    private String kefu_name;
    private String kefu_qq;
    private String kefu_tel;
    private String kefu_mail;

    public void setKefu_name(String kefu_name) {
        this.kefu_name = kefu_name;
    }

    public void setKefu_qq(String kefu_qq) {
        this.kefu_qq = kefu_qq;
    }

    public void setKefu_tel(String kefu_tel) {
        this.kefu_tel = kefu_tel;
    }

    public void setKefu_mail(String kefu_mail) {
        this.kefu_mail = kefu_mail;
    }

    public String getKefu_name() {
        return StringUtils.nullToEmpty(kefu_name);
    }

    public String getKefu_qq() {
        return StringUtils.nullToEmpty(kefu_qq);
    }

    /**
     * Only this getter adds the "客服电话:" (service phone) label, so an unset number still yields the
     * label with nothing after it.
     */
    public String getKefu_tel() {
        return "客服电话:" + StringUtils.nullToEmpty(kefu_tel);
    }

    public String getKefu_mail() {
        return StringUtils.nullToEmpty(kefu_mail);
    }
}
