/*
 * A two-method callback contract in which both methods receive only string parts, with no index or
 * size.
 */
package com.wellevia.dfga.sdk.helper.log.callback;

/**
 * Receives a log text in chunks, then the last part.
 */
public interface LogCallback {
    void onComplete(String jsonp);

    void onChunk(String message);
}
