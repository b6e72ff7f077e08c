/*
 * Streams recording progress as language and text, plus mic volume, then a completion code with
 * path and duration, or a failure.
 */
package com.wellevia.activity.audio;

public interface IAudioRecordCallback {
    void onProgress(String language, String value);
    void onMicVolume(int volume);
    void onComplete(int code, String path, int duration);
    void onFail(int code, String message);
}
