/*
 * Lazily created singleton that fills one JSON object from the caller's app id, ConfigAPI's OS
 * type and language, the build fields and the package's version name.
 */
package com.wellevia.activity.models;

import android.content.Context;
import android.os.Build;

import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the client part of the X-Client-Data header: app, SDK and device facts.
 */
public class ClientDataProvider {

    private ClientDataProvider() {
    }

    /**
     * The nested holder class is loaded on the first getInstance call, so the instance is built
     * lazily and once.
     */
    private static class Holder {
        static final ClientDataProvider INSTANCE = new ClientDataProvider();
    }

    public static ClientDataProvider getInstance() {
        return Holder.INSTANCE;
    }

    // The secret itself is never sent.
    public JSONObject buildClientData(Context context, String appId, String appSecret) {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            json.put("ostype", ConfigAPI.getInstance().getOSType());
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            json.put("packageName", context.getPackageName());
            json.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            Logger.e("buildClientData " + e);
        }
        try {
            json.put("language", ConfigAPI.getInstance().getLanguage());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
