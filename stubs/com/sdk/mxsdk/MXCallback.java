package com.sdk.mxsdk;

/**
 * Stand-in for the IM library: the result of a call (value null for calls with none).
 */
public interface MXCallback<T> {
    void onSuccess(T value);

    void onError(int code, String msg);
}
