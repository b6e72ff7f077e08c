package com.pwrd.onesdk.onesdkcore.onesdk;

import android.app.Activity;

/**
 * Stand-in for the mainland channel SDK's entry point: one API object, bound to the game activity.
 */
public class OneSDKManagerAPI {
    public static final OneSDKManagerAPI INSTANCE = new OneSDKManagerAPI();

    private final OneSDKAPI api = new OneSDKAPI();

    private OneSDKManagerAPI() {
    }

    public void initOneSDKAPI(Activity activity) {
        api.activity = activity;
    }

    public OneSDKAPI getOneSDKAPI() {
        return api;
    }
}
