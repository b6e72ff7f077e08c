/*
 * Reports an upload's resulting url for its business type, or an error.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadCallback {
    void onSuccess(String businessType, String url);
    void onFail(String businessType, int errCode, String errMsg);
}
