/*
 * Returns a stable device identifier, preferring the system's ANDROID_ID and otherwise generating
 * a random UUID once and keeping it in private preferences.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    /**
     * ANDROID_ID when the device has one; otherwise a random id kept in the app's preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null and empty both count as missing, and either one falls through to the stored id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("wp_act_device", Context.MODE_PRIVATE);
        id = sp.getString("id", null);
        // The UUID is created only on the first miss, and later calls read the same value back
        // from preferences.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("id", id).apply();
        }
        return id;
    }
}
