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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return StringUtils.nullToEmpty(nickname);
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getUnionid() {
        return StringUtils.nullToEmpty(unionid);
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getHeadimgurl() {
        return StringUtils.nullToEmpty(headimgurl);
    }
}
