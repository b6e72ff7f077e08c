/*
 * Resolves a text by resource name at run time, so an app may supply any of these strings or leave
 * them out; the keys name the media and camera permission tips.
 */
package com.wellevia.activity.manager;

import android.content.Context;

/**
 * Looks up the SDK's texts among the app's string resources by name.
 */
public class ResourceStrings {
    // Media permission tips; the ALT pair uses the names Android 13+ shows.
    public static final String IMAGES_TIP_KEY = "wp_act_tip_read_images";
    public static final String VIDEO_TIP_KEY = "wp_act_tip_read_video";
    public static final String ALT_IMAGES_TIP_KEY = "wp_act_tip_read_images_a13";
    public static final String ALT_VIDEO_TIP_KEY = "wp_act_tip_read_video_a13";
    public static final String CAMERA_TIP_KEY = "wp_act_tip_camera";

    /** The string resource named key, or null when there is none. */
    public static String get(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        // getIdentifier returns 0 when the app has no string of that name, which becomes null.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
