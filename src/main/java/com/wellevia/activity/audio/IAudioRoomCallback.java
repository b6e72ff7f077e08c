/*
 * Tracks an audio room: entry, disconnection with an error, the total stream count, member
 * changes, and member counts that include a muted count, plus failures.
 */
package com.wellevia.activity.audio;

public interface IAudioRoomCallback {
    void onEnterRoom();
    void onDisconnectRoom(int err, String errMsg);
    void onAudioStreamsChange(int totalAudioStreams);
    void onRoomMemberChange(int err, String errMsg);
    void onMemberCountChange(int err, int userInChannelCount, int muteCount);
    void onFail(int code, String message);
}
