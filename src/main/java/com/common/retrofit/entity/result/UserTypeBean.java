/*
 * Carries a single int, user_type; a value that was never set reads 0, the Java default.
 */
package com.common.retrofit.entity.result;

public class UserTypeBean {

    private int user_type;

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getUser_type() {
        return user_type;
    }
}
