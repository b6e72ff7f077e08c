/*
 * Singleton logger that writes to Logcat under one tag; String.valueOf turns a null message into
 * "null" instead of throwing.
 */
package com.wellevia.component.notification;

import android.util.Log;

public class NotificationLogger {
    public static final NotificationLogger INSTANCE = new NotificationLogger();
    private static final String TAG = "KeepAlive";

    private NotificationLogger() {
    }

    public void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
