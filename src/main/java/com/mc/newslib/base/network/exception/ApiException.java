package com.mc.newslib.base.network.exception;

/**
 * A failed request: the server's error code, or one of CustomException's codes, and its message.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
