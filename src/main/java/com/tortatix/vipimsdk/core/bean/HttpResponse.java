/*
 * Generic, read-only holder of a reply's code, message and typed result; toString prints all
 * three.
 */
package com.tortatix.vipimsdk.core.bean;

/**
 * Server reply {"code": 0, "message": "...", "result": {...}}; code 0 is success.
 */
public class HttpResponse<T> {
    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", message=" + message + ", result=" + result + "}";
    }
}
