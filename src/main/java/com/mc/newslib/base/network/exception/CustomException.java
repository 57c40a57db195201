/*
 * Turns a Throwable into an ApiException that carries one of the numeric codes declared here, plus
 * the throwable's message.
 */
package com.mc.newslib.base.network.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class CustomException {
    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 1001;
    /**
     * 网络错误
     */
    public static final int NETWORK_ERROR = 1002;
    /**
     * 协议出错
     */
    public static final int HTTP_ERROR = 1003;

    /**
     * Parse failures from Gson, org.json or android.net map to 1001. Refused connections, unknown
     * hosts and socket timeouts map to 1002.
     */
    public static ApiException handleException(Throwable e){
        if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            return new ApiException(PARSE_ERROR, e.getMessage());
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException
                || e instanceof SocketTimeoutException) {
            return new ApiException(NETWORK_ERROR, e.getMessage());
        }
        else {
            // Any other throwable, for example an IllegalStateException, becomes code 1000 with
            // its own message.
            return new ApiException(UNKNOWN, e.getMessage());
        }
    }
}
