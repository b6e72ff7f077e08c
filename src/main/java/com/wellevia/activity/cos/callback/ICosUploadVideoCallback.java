/*
 * Reports a video upload's url and cover, or an error code and message.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadVideoCallback {
    void onSuccess(String businessType, String url, String cover);
    void onFail(String businessType, int errCode, String errMsg);
}
