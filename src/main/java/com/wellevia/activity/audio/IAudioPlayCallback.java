/*
 * Reports that playback of a path completed, or gives a failure code and message.
 */
package com.wellevia.activity.audio;

public interface IAudioPlayCallback {
    void onComplete(String path);
    void onFail(int code, String message);
}
