package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

/**
 * Number of unread messages, as a numeric string.
 */
public class MessageCountBean {
    private String count;

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return StringUtils.nullToEmpty(count);
    }
}
