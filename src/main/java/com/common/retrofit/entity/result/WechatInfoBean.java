package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

/**
 * WeChat's sns/userinfo reply (not wrapped in the envelope). sex is WeChat's number: 1 male,
 * 2 female, 0 unknown.
 */
public class WechatInfoBean {
    private String nickname;
    private int sex;
    private String unionid;
    private String headimgurl;

    public String getNickname() {
        return StringUtils.nullToEmpty(nickname);
    }

    public int getSex() {
        return sex;
    }

    public String getUnionid() {
        return StringUtils.nullToEmpty(unionid);
    }

    public String getHeadimgurl() {
        return StringUtils.nullToEmpty(headimgurl);
    }
}
