/*
 * Receives the one processed image, or an error code and message.
 */
package com.wellevia.activity.open.callback;

import com.wellevia.activity.bean.open.SingleMediaInfo;

public interface IOpenAlbumSingleCallback {
    void onSuccess(SingleMediaInfo info);
    void onFail(int code, String message);
}
