/*
 * Starts a request asynchronously and reports its outcome to the given Callback.
 */
package com.wellevia.chat.net;

/**
 * A prepared request that runs once.
 */
public interface Call {
    void enqueue(Callback callback);
}
