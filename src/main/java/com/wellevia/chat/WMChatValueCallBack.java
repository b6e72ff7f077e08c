/*
 * Asynchronous result callback that receives either the value, or an error code and text.
 */
package com.wellevia.chat;

public interface WMChatValueCallBack<T> {
    void onSuccess(T t);

    void onFail(int errCode, String errStr);
}
