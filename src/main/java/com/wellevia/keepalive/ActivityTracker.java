/*
 * A singleton that holds the activity only through a weak reference, so tracking it never keeps a
 * finished activity in memory. get returns null if the activity was never set or has been
 * collected.
 */
package com.wellevia.keepalive;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the running one-pixel activity.
 */
public class ActivityTracker {
    private volatile WeakReference<Activity> onePixelActivity = new WeakReference<>(null);

    private static class Holder {
        static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    public static ActivityTracker getInstance() {
        return Holder.INSTANCE;
    }

    public void setOnePixelActivity(Activity activity) {
        // Each call swaps in a whole new reference through the volatile field, so readers see
        // either the old activity or the new one.
        onePixelActivity = new WeakReference<>(activity);
    }

    public Activity getOnePixelActivity() {
        return onePixelActivity.get();
    }
}
