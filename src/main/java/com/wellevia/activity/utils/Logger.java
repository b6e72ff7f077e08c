/*
 * Thin logging facade with LogUtil's tag: d delegates to LogUtil, and e writes straight to the
 * error log.
 */
package com.wellevia.activity.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "ActivitySDK";

    // Debug lines follow LogUtil's switch; errors always log.
    public static void d(String msg) {
        LogUtil.d(msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
