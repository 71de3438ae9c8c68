package com.common.retrofit.jsoncoverter;

/**
 * A failed call: the server's Code and Msg, or any other failure with the code and the text
 * ExceptionHandle gives it for display.
 */
public class ApiException extends RuntimeException {

    private int code;
    private String displayMessage;

    /**
     * A reply whose Code is not accepted; msg is the server's Msg.
     */
    public ApiException(String code, String msg) {
        super(msg);
        this.code = Integer.parseInt(code);
    }

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
