/*
 * Returns an uploaded recording's url, subtitle and duration, or a failure code and message.
 */
package com.wellevia.activity.audio;

public interface IAudioUploadCallback {
    void onSuccess(String audioUrl, String subtitle, int duration);
    void onFail(int code, String message);
}
