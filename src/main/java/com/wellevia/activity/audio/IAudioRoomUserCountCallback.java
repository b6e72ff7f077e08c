/*
 * Returns the audio room's user count, or a failure code and message.
 */
package com.wellevia.activity.audio;

public interface IAudioRoomUserCountCallback {
    void onSuccess(int count);
    void onFail(int code, String message);
}
