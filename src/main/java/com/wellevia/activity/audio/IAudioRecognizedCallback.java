/*
 * Delivers recognition as a single AudioUploadResult, whose code and message carry any failure,
 * since there is no separate failure method.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.bean.open.AudioUploadResult;

public interface IAudioRecognizedCallback {
    void onComplete(AudioUploadResult result);
}
