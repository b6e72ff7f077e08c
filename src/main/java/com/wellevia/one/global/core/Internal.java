/*
 * Process-wide singleton, created lazily by the holder class on the first getDefault call. It
 * holds one Context and decides the region from the app's manifest meta-data on every
 * isMainLandAPI call rather than caching the answer.
 */
package com.wellevia.one.global.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 进程内共享状态：保存的 Context 与地区（大陆 / 海外）
 */
public class Internal {
    /** Manifest meta-data: true or missing selects the mainland API, false the global one. */
    private static final String KEY_MAINLAND = "com.wellevia.one.global.isMainland";

    private Context context;

    private static class Holder {
        static final Internal INSTANCE = new Internal();
    }

    public static Internal getDefault() {
        return Holder.INSTANCE;
    }

    private Internal() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isMainLandAPI() {
        // Until setContext has been called, the mainland API is assumed.
        if (context == null) {
            return true;
        }
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null || meta.getBoolean(KEY_MAINLAND, true);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup also falls back to mainland, so this method never throws.
            return true;
        }
    }
}
