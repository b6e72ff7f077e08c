/*
 * Completion callback for chat operations that produce no value: success, or failure with a code
 * and message.
 */
package com.wellevia.chat;

public interface WMChatCallBack {
    void onSuccess();

    void onFail(int errCode, String errStr);
}
