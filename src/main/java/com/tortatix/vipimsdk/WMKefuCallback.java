/*
 * Two-outcome listener without a payload; a failure carries a numeric code and a message.
 */
package com.tortatix.vipimsdk;

/**
 * Result of a VIP customer-service call that returns no value.
 */
public interface WMKefuCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
