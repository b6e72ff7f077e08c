/*
 * Returns a recognised recording's url and text, or a failure code and message.
 */
package com.wellevia.activity.audio;

public interface IAudioRecognizeCallback {
    void onSuccess(String url, String content);
    void onFail(int code, String message);
}
