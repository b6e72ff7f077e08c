/*
 * Debug logging gated by a process-wide flag that starts off and, once set, stays on.
 */
package com.wellevia.activity.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "ActivitySDK";
    private static boolean debug = false;

    public static void setDebug() {
        debug = true;
    }

    public static void d(String msg) {
        if (debug) {
            // String.valueOf turns a null message into "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
