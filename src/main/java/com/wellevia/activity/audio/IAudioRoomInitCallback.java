/*
 * Reports whether audio room setup succeeded, or gives its failure code and message.
 */
package com.wellevia.activity.audio;

public interface IAudioRoomInitCallback {
    void onSuccess();
    void onFail(int code, String message);
}
