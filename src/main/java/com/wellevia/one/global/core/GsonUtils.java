/*
 * Shares one Gson instance for every conversion; Gson is thread-safe and maps fields by their
 * declared names.
 */
package com.wellevia.one.global.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 工具
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object src) {
        // A null src serializes to the JSON text null.
        return GSON.toJson(src);
    }

    /** Malformed text gives null, as empty text does. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
