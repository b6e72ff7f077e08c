/*
 * Reports the picked images' local paths and their uploaded urls, or a failure code.
 */
package com.wellevia.activity.cos.callback;

public interface ICosSelectImgUploadParamCallback {
    void onSuccess(String[] imgLocalPathArray, String[] successUploadUrlArray);
    void onFail(int code, String message);
}
