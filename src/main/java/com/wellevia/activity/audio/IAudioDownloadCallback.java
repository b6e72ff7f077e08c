/*
 * Reports a finished download with its extend value, local path and duration, or gives a failure
 * code and message.
 */
package com.wellevia.activity.audio;

public interface IAudioDownloadCallback {
    void onSuccess(String extend, String path, int duration);
    void onFail(int code, String message);
}
