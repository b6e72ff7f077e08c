/*
 * Reports whether getting the audio license succeeded, or gives its failure code and message.
 */
package com.wellevia.activity.audio;

public interface IAudioGetLicenseCallback {
    void onSuccess();
    void onFail(int code, String message);
}
