/*
 * Reports the token, cover and video key for a video upload, or an error.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadVideoParamCallback {
    void onSuccess(String businessType, String token, String cover, String videoKey);
    void onFail(String businessType, int errCode, String errMsg);
}
