/*
 * Returns a voice file's path with its duration, or a failure code and message.
 */
package com.wellevia.activity.audio;

public interface IAudioGetVoiceFileDurationCallback {
    void onSuccess(String path, int duration);
    void onFail(int code, String message);
}
