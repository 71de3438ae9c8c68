package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

/**
 * Number of unread messages, as a numeric string.
 */
public class MessageCountBean {
    private String count;

    public String getCount() {
        return StringUtils.nullToEmpty(count);
    }
}
