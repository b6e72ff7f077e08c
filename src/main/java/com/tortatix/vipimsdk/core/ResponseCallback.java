/*
 * Generic two-outcome callback: typed data on success, an Exception otherwise.
 */
package com.tortatix.vipimsdk.core;

/**
 * A parsed server response, or the error that prevented it.
 */
public interface ResponseCallback<T> {
    void onSuccess(T data);

    void onError(Exception e);
}
