package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

/**
 * QQ's user-info reply, read with Gson: nickname, gender text and avatar URL.
 */
public class OtherLoginBean {
    private String nickname;
    private String gender;
    private String figureurl;

    public String getNickname() {
        return StringUtils.nullToEmpty(nickname);
    }

    public String getGender() {
        return StringUtils.nullToEmpty(gender);
    }

    public String getFigureurl() {
        return StringUtils.nullToEmpty(figureurl);
    }
}
