/*
 * Reports a download: the bytes under their key, or an error code.
 */
package com.wellevia.activity.cos.callback;

public interface ICosDownloadCallback {
    void onSuccess(String busiType, String key, byte[] data);
    void onFail(String busiType, int errCode, String errMsg);
}
