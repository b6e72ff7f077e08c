/*
 * Wraps one shared Gson instance for serialising objects to JSON and parsing them back.
 */
package com.wellevia.chat.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Null when the text is null, empty or not of that type. */
    public static <T> T fromJson(String json, Type type) {
        try {
            // Gson returns null for null or empty input. Malformed or mismatched JSON throws,
            // which is logged and also yields null.
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            ChatLogUtils.debug("fromJson failed: " + e.getMessage());
            return null;
        }
    }
}
