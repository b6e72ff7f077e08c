/*
 * Reports decrypted content as bytes with its md5 and length, or a failure.
 */
package com.wellevia.activity.cos.callback;

public interface ICosGetEncryptContentWithDataCallback {
    void onSuccess(String md5, long contentLength, byte[] decryptData);
    void onFail(int code, String message);
}
