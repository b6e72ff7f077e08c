/*
 * Reports an upload's url together with its key, or an error code.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadParamCallback {
    void onSuccess(String businessType, String url, String key);
    void onFail(String businessType, int errCode, String errMsg);
}
