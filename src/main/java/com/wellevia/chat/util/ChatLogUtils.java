/*
 * Sends debug lines to Logcat under one fixed tag.
 */
package com.wellevia.chat.util;

import android.util.Log;

public class ChatLogUtils {
    private static final String TAG = "WMChatSDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
