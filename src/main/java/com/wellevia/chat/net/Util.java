/*
 * Provides the shared UTF-8 charset and a close helper that ignores null and swallows any
 * exception from close, for use in cleanup paths.
 */
package com.wellevia.chat.net;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Util {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
