/*
 * Holds one message-list entry: a read flag, title, time and content strings, plus an int type and
 * user_type. Setters store values as given, and the string getters go through nullToEmpty.
 */
package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

public class MessageTypeBean {
    private String no_read;
    private String title;
    private String message_time;
    private String message_content;
    private int type;
    private int user_type;

    /**
     * The string flag becomes a boolean that is true only for "0"; for example, "1" gives false.
     */
    public boolean getNo_read() {
        return StringUtils.isEqual(no_read, "0");
    }

    public void setNo_read(String no_read) {
        this.no_read = no_read;
    }

    public String getTitle() {
        return StringUtils.nullToEmpty(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage_time() {
        return StringUtils.nullToEmpty(message_time);
    }

    public void setMessage_time(String message_time) {
        this.message_time = message_time;
    }

    public String getMessage_content() {
        return StringUtils.nullToEmpty(message_content);
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * user_type is an int here but a String in LoginBean, so values from the two beans must be
     * converted before they can be compared.
     */
    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }
}
