package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

/**
 * WeChat's sns/oauth2/access_token reply (not wrapped in the envelope).
 */
public class WechatAuthBean {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return StringUtils.nullToEmpty(access_token);
    }

    public String getOpenid() {
        return StringUtils.nullToEmpty(openid);
    }
}
