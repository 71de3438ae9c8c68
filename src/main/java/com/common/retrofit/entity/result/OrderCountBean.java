/*
 * Holds four order-count strings for bespoke, cancelled, confirmed and finished orders, and blanks
 * a zero count when it is read. Setters store input unchanged, so the blanking happens on every
 * read rather than once on storage.
 */
package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

public class OrderCountBean {
    /**
     * Each count is kept as the string the server sent, and no getter parses it, so a count such
     * as "12" is never turned into a number here.
     */
    private String bespoke;
    private String cancel;//取消
    private String confirmed;
    private String finish;//完成

    /**
     * "0" gives "", and any other value goes through nullToEmpty. The same rule holds for the
     * three getters below.
     */
    public String getBespoke() {
        return StringUtils.isEqual(bespoke, "0") ? "" : StringUtils.nullToEmpty(bespoke);
    }

    public void setBespoke(String bespoke) {
        this.bespoke = bespoke;
    }

    public String getCancel() {
        return StringUtils.isEqual(cancel, "0") ? "" : StringUtils.nullToEmpty(cancel);
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getConfirmed() {
        return StringUtils.isEqual(confirmed, "0") ? "" : StringUtils.nullToEmpty(confirmed);
    }

    public void setConfirmed(String confirmed) {
        this.confirmed = confirmed;
    }

    public String getFinish() {
        return StringUtils.isEqual(finish, "0") ? "" : StringUtils.nullToEmpty(finish);
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }
}
