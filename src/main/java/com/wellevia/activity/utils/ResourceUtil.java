/*
 * Lets utility callers look up app string resources by name, delegating to ResourceStrings.
 */
package com.wellevia.activity.utils;

import android.content.Context;

import com.wellevia.activity.manager.ResourceStrings;

public class ResourceUtil {

    /**
     * Same lookup as ResourceStrings.get: the app's string resource of that name, or null.
     */
    public static String getString(Context context, String key) {
        return ResourceStrings.get(context, key);
    }
}
