/*
 * Reports encrypted content as a file path with its md5 and length, or a failure.
 */
package com.wellevia.activity.cos.callback;

public interface ICosGetEncryptContentWithFilePathCallback {
    void onSuccess(String md5, long contentLength, String encryptFilePath);
    void onFail(int code, String message);
}
