/*
 * Reads versionCode through the package manager, and any failure yields 0 instead of an exception.
 */
package com.wellevia.chat.util;

import android.content.Context;

public class AppUtil {

    /** The app's version code, 0 when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
