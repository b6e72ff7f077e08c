/*
 * An immutable value passed to IAudioRecognizedCallback.onComplete: all four fields are final and
 * set once in the constructor without checks, so null strings pass straight through to the
 * getters.
 */
package com.wellevia.activity.bean.open;

/**
 * An uploaded voice recording: its url and recognised text, or the error code and message.
 */
public class AudioUploadResult {
    private final String url;
    private final String content;
    private final int code;
    private final String msg;

    public AudioUploadResult(String url, String content, int code, String msg) {
        this.url = url;
        this.content = content;
        this.code = code;
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
