/*
 * Writes info logs under one tag only after setDebug(true); logging is off by default, and the
 * switch is static and process-wide.
 */
package com.wellevia.one.global.core;

import android.util.Log;

/**
 * SDK 日志，调试模式下输出
 */
public class LogUtils {
    private static final String TAG = "OneGlobalSDK";
    private static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }
}
