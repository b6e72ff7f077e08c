/*
 * Follows playback: start and end for each url, loading start and end, progress with a preview
 * flag, and errors with a code and message.
 */
package com.wellevia.activity.audio;

public interface IAudioPlayerListener {
    void beginPlaying(String audioUrl);
    void endPlaying(String audioUrl);
    void onPlayProgress(int position, int duration, boolean isPreview);
    void playError(int errorCode, String errorMSG);
    void playLoading();
    void playLoadingEnd();
}
