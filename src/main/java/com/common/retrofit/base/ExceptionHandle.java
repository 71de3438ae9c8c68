/*
 * Turns any failure from a network call into an ApiException that carries a numeric code and, in
 * most branches, a display message. handleException tests the throwable in a fixed order (HTTP
 * status, connectivity, server error, parse error, then anything else), and the first match wins,
 * so that order decides the code.
 */
package com.common.retrofit.base;

import android.net.ParseException;

import com.common.retrofit.jsoncoverter.ApiException;
import com.common.utils.ContextUtils;
import com.common.utils.NetworkUtils;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Description:异常的处理类
 */

public class ExceptionHandle {
    //对应HTTP的状态码
    private static final int BADREQUEST = 400;
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new ApiException(e, httpException.code());
            // Only 400, 401 and 403 keep the HTTP status as the code, and they get no display
            // message. Any other status, such as 404 or 500, is replaced by 1002 with the "网络错误"
            // (network error) text.
            switch (httpException.code()) {
                case BADREQUEST:
                case UNAUTHORIZED:
                case FORBIDDEN:
                    break;
                default:
                    ex = new ApiException(e, 1002);
                    ex.setDisplayMessage("网络错误");
                    break;
            }
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException
                || !NetworkUtils.isNetworkOnline(ContextUtils.getContext())) {//均视为网络错误
            // This branch also fires for any non-HTTP throwable while the device reports itself
            // offline, even an ApiException or a parse error, because it is tested before those
            // branches.
            ex = new ApiException(e, 1006);
            ex.setDisplayMessage("连接失败");
        } else if (e instanceof ApiException) {//服务器返回的错误信息
            ApiException resultException = (ApiException) e;
            // A server-side ApiException keeps its own code, and its message becomes the display
            // message.
            ex = new ApiException(e, resultException.getCode());
            ex.setDisplayMessage(resultException.getMessage());
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ApiException(e, 1001);
            ex.setDisplayMessage("解析错误");
        } else {
            ex = new ApiException(e, 10000);
            ex.setDisplayMessage("未知错误");
        }
        return ex;
    }
}
