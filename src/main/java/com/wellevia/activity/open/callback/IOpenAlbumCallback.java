/*
 * Receives the picked and copied media list, or an error code and message.
 */
package com.wellevia.activity.open.callback;

import com.wellevia.album.bean.MediaInfo;
import java.util.List;

public interface IOpenAlbumCallback {
    void onSuccess(List<MediaInfo> mediaList);
    void onFail(int code, String message);
}
