/*
 * Converts between native permission integers and Android permission names in both directions
 * through one ordered array, so the two directions always agree. Inserting or reordering entries
 * would shift every later integer. For example, toAndroidPermission(1) yields RECORD_AUDIO, and
 * fromAndroidPermission of POST_NOTIFICATIONS yields 6.
 */
package com.wellevia.one.global.bridge;

import android.Manifest;

/**
 * 原生侧权限整数与 Android 权限名的互相转换
 */
class OGBridgeHelper {
    /** Index = the native permission integer. */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.POST_NOTIFICATIONS,
    };

    /** "" for an unknown integer. */
    static String toAndroidPermission(int nativePermission) {
        return nativePermission >= 0 && nativePermission < PERMISSIONS.length ? PERMISSIONS[nativePermission] : "";
    }

    /** -1 for a permission with no native integer. */
    static int fromAndroidPermission(String permission) {
        // This is a linear scan over seven entries; a null name matches nothing and gives -1.
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (PERMISSIONS[i].equals(permission)) {
                return i;
            }
        }
        return -1;
    }
}
