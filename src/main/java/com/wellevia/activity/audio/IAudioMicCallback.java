/*
 * Reports whether a microphone call succeeded, or gives its failure code and message.
 */
package com.wellevia.activity.audio;

public interface IAudioMicCallback {
    void onSuccess();
    void onFail(int code, String message);
}
