/*
 * HttpUtil adapts this to its own HttpCallback, forwarding the body or the error.
 */
package com.wellevia.chat.net;

/**
 * Outcome of a call, delivered on the main thread.
 */
public interface Callback {
    void onSuccess(String response);

    void onError(Exception e);
}
