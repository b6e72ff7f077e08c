/*
 * Reports whether an audio blacklist call succeeded, or gives its failure code and message.
 */
package com.wellevia.activity.audio;

public interface IAudioBlackListCallback {
    void onSuccess();
    void onFail(int code, String message);
}
