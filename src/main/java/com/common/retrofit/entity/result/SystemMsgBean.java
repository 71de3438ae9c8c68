/*
 * Holds a message's content, title and time as Strings. Setters store values unchanged, and each
 * getter passes its field through StringUtils.nullToEmpty, so the conversion runs on every get
 * rather than once when the value is set.
 */
package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

/**
 * 系统消息
 */
public class SystemMsgBean {

    private String content;
    private String title;
    private String time;

    public String getContent() {
        return StringUtils.nullToEmpty(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return StringUtils.nullToEmpty(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return StringUtils.nullToEmpty(time);
    }

    public void setTime(String time) {
        this.time = time;
    }
}
