/*
 * Holds the logged-in user's profile from the login response: a numeric uid, identity strings,
 * contact details and review-state codes. Setters store values as given, and the getters add the
 * conversions, so a field set to null may come back raw or through nullToEmpty depending on which
 * getter reads it.
 */
package com.common.retrofit.entity.result;

import com.common.utils.StringUtils;

/**
 * status and yyzz_status are stored as strings but read back as booleans. hashid, username, email
 * and user_type are returned without the nullToEmpty wrapping that the other string getters use.
 */
public class LoginBean {
    private int uid;
    private String hashid;
    private String username;
    private String email;
    private String mobile;
    private String face;
    private String nickname;
    private String user_type;
    private String status;
    private String yyzz_status;
    private String is_driver;

    /**
     * is_driver stays a string, unlike status, and is not turned into a boolean here.
     */
    public String getIs_driver() {
        return StringUtils.nullToEmpty(is_driver);
    }

    public void setIs_driver(String is_driver) {
        this.is_driver = is_driver;
    }

    /**
     * status is read two ways: getCheckNotStatus is true for "0" and getStatus is true for "3".
     * Any other value, for example "1", makes both false, so the pair cannot tell "1" from "2".
     */
    public boolean getCheckNotStatus() {
        return StringUtils.isEqual(status, "0");
    }

    public boolean getStatus() {
        return StringUtils.isEqual(status, "3");
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * yyzz_status gets the same two-way reading as status: "0" and "3" are the only values that
     * either getter reports as true.
     */
    public boolean getCheckNotYyzzStatus() {
        return StringUtils.isEqual(yyzz_status, "0");
    }

    public boolean getYyzz_status() {
        return StringUtils.isEqual(yyzz_status, "3");
    }

    public void setYyzz_status(String yyzz_status) {
        this.yyzz_status = yyzz_status;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setHashid(String hashid) {
        this.hashid = hashid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUid() {
        return uid;
    }

    public String getHashid() {
        return hashid;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return StringUtils.nullToEmpty(mobile);
    }

    public String getFace() {
        return StringUtils.nullToEmpty(face);
    }

    public String getNickname() {
        return StringUtils.nullToEmpty(nickname);
    }


    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
