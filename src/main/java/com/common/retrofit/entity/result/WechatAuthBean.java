package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

/**
 * WeChat's sns/oauth2/access_token reply (not wrapped in the envelope).
 */
public class WechatAuthBean {
    private String access_token;
    private String openid;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_token() {
        return StringUtils.nullToEmpty(access_token);
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return StringUtils.nullToEmpty(openid);
    }
}
