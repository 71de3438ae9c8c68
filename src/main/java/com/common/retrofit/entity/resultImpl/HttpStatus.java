/*
 * Holds the Code and Msg of a response and judges the code through isCodeInvalid.
 */
package com.common.retrofit.entity.resultImpl;

import com.common.utils.StringUtils;

public class HttpStatus {

    private String Code;
    private String Msg;

    // Only the codes "0", "1", "2" and "3" count as valid
    public boolean isCodeInvalid() {
        boolean invalid = false;
        // The test is true only when Code matches none of the four values: "4" fails all four
        // equality checks and returns true, while "2" matches one and returns false.
        if(!StringUtils.isEqual(Code, "0") && !StringUtils.isEqual(Code, "2") && !StringUtils.isEqual(Code, "1") && !StringUtils.isEqual(Code, "3")) {
            invalid = true;
        }
        return invalid;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
}
