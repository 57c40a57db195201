package com.mc.newslib.base.network.response;

/**
 * The server's envelope: errorCode 0 or 200 means success and data holds the payload.
 */
public class HttpResponse<T> {
    private int errorCode;
    private String message;
    private T data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
