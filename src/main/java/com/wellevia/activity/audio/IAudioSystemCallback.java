/*
 * Returns a system audio file's path and duration, or a failure code and message.
 */
package com.wellevia.activity.audio;

public interface IAudioSystemCallback {
    void onComplete(String path, int duration);
    void onFail(int code, String message);
}
