/*
 * Holds an error code and message and turns them into a small JSON string.
 */
package com.wellevia.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResult {
    private final int code;
    private final String message;

    public ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** {"code":code,"message":message}; a null message is sent as "". */
    public String toResultString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message == null ? "" : message);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
