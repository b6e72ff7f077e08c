/*
 * Writes error lines to Logcat under one tag; a null message prints as "null".
 */
package com.wellevia.dfga.sdk.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "DfgaSdk";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
