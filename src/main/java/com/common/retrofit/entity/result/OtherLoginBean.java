package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

/**
 * QQ's user-info reply, read with Gson: nickname, gender text and avatar URL.
 */
public class OtherLoginBean {
    private String nickname;
    private String gender;
    private String figureurl;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return StringUtils.nullToEmpty(nickname);
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return StringUtils.nullToEmpty(gender);
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getFigureurl() {
        return StringUtils.nullToEmpty(figureurl);
    }
}
