package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

/**
 * The signed-in user's profile. status and yyzz_status (real-name and licence verification) are
 * "0" not submitted, "1" under review, "2" rejected and "3" verified, as in LoginBean; a new
 * request is open only while not submitted or rejected. sex is the text shown, e.g. "男".
 */
public class UserBean {
    private String status;
    private String yyzz_status;
    private String face;
    private String nickname;
    private String sex;
    private String username;
    private String mobile;
    private String weixin_token;
    private String qq_token;

    public boolean getStatus() {
        return StringUtils.isEqual(status, "3");
    }

    public boolean getYyzz_status() {
        return StringUtils.isEqual(yyzz_status, "3");
    }

    public String getFace() {
        return StringUtils.nullToEmpty(face);
    }

    public String getNickname() {
        return StringUtils.nullToEmpty(nickname);
    }

    public String getSex() {
        return StringUtils.nullToEmpty(sex);
    }

    public String getUsername() {
        return StringUtils.nullToEmpty(username);
    }

    public String getMobile() {
        return StringUtils.nullToEmpty(mobile);
    }

    public String getWeixin_token() {
        return StringUtils.nullToEmpty(weixin_token);
    }

    public String getQq_token() {
        return StringUtils.nullToEmpty(qq_token);
    }

    public boolean getCanCheckStatus() {
        return StringUtils.isEqual(status, "0") || StringUtils.isEqual(status, "2");
    }

    public boolean getCanCheckYyzzStatus() {
        return StringUtils.isEqual(yyzz_status, "0") || StringUtils.isEqual(yyzz_status, "2");
    }
}
