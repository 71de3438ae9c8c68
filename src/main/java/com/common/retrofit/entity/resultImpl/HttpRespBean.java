/*
 * Works as a generic response envelope: Code, Msg, Time and ApiUrl as Strings, plus a payload of
 * type T in Data. Getters and setters pass values through unchanged, so any field may be null, and
 * T is fixed by the type the caller declares.
 */
package com.common.retrofit.entity.resultImpl;

public class HttpRespBean<T> {

    private String Code;
    private String Msg;
    private String Time;
    private String ApiUrl;
    private T Data;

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

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getApiUrl() {
        return ApiUrl;
    }

    public void setApiUrl(String apiUrl) {
        ApiUrl = apiUrl;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }
}
