/*
 * Callback for the end of a video-on-demand show: either it completed, or it failed with a code
 * and message.
 */
package com.wellevia.activity.video.vod;

public interface IVodShowListener {
    void onComplete();
    void onFail(int code, String message);
}
