/*
 * Gson fills the private fields straight from JSON, and there are no setters; a missing code key
 * leaves 0, and missing message and data keys leave null.
 */
package com.android.lee.appcollection.base;

/**
 * An API answer: code 0 is success, anything else comes with a message.
 */
public class BaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
