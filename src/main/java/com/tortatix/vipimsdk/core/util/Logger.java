/*
 * Sends debug, warning and error lines under one fixed tag to android.util.Log, and formats the
 * text only when arguments are given.
 */
package com.tortatix.vipimsdk.core.util;

import android.util.Log;

/**
 * Format-style logging for the VIP IM SDK; a message without args is logged as given.
 */
public class Logger {
    private static final String TAG = "VipImSdk";

    public static void debug(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void warning(String fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    public static void error(Throwable e, String fmt, Object... args) {
        Log.e(TAG, format(fmt, args), e);
    }

    private static String format(String fmt, Object... args) {
        // With no args the text is logged verbatim, so debug("50%") stays "50%" instead of failing
        // in String.format, while debug("%d left", 3) gives "3 left".
        return args == null || args.length == 0 ? fmt : String.format(fmt, args);
    }
}
