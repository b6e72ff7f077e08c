package com.wellevia.dfga.sdk.utils;

import com.wellevia.dfga.sdk.helper.log.callback.LogCallback;

final class Sha1Callback implements LogCallback {
    final StringBuffer buffer;

    Sha1Callback(StringBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void onComplete(String jsonp) {
        buffer.append(jsonp).append("\"}");
        Logger.e(jsonp);
    }

    @Override
    public void onChunk(String message) {
        Logger.e(message);
        buffer.append(message);
    }
}
