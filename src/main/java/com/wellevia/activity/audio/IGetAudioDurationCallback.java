/*
 * Returns a duration for a url, with no separate failure method, unlike the other callbacks here.
 */
package com.wellevia.activity.audio;

public interface IGetAudioDurationCallback {
    void onResult(String url, int duration);
}
