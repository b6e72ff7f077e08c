/*
 * Reports whether setting the audio role succeeded, or gives its failure code and message.
 */
package com.wellevia.activity.audio;

public interface IAudioSetAudioRoleCallback {
    void onSuccess();
    void onFail(int code, String message);
}
