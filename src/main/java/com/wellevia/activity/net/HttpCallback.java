package com.wellevia.activity.net;

/**
 * Receives an HTTP call's body on success, or the thrown error.
 */
public interface HttpCallback<T> {
    void onSuccess(T data);

    void onFailure(Throwable throwable);
}
