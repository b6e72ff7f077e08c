/*
 * Two-outcome listener whose success delivers a value of type T, and whose failure gives a code
 * and a message.
 */
package com.tortatix.vipimsdk;

/**
 * Result of a VIP customer-service call that returns a value.
 */
public interface WMKefuValueCallback<T> {
    void onSuccess(T value);

    void onFail(int code, String msg);
}
