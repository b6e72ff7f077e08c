/*
 * Progress and outcome of a file download; on success it carries the saved file's absolute path.
 */
package com.wellevia.chat;

public interface WMChatDownloadCallBack {
    void onSuccess(String path);

    /** total is -1 when the server does not say. */
    void onProgress(long progress, long total);

    void onFail(int errCode, String errStr);
}
