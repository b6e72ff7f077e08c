/*
 * Receives mic volume for each member, keyed by uid, plus a separate maxVolume report that also
 * carries a uid and volume.
 */
package com.wellevia.activity.audio;

public interface IAudioUserMicVolumeListener {
    void onMemberVolume(String uid, int volume);
    void maxVolume(String uid, int volume);
}
