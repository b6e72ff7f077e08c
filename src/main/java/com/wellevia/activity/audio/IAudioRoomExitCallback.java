/*
 * Reports that an audio room was left, or gives a failure code and message.
 */
package com.wellevia.activity.audio;

public interface IAudioRoomExitCallback {
    void onExitRoom();
    void onFail(int code, String message);
}
