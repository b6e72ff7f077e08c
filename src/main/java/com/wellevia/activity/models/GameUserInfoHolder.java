/*
 * Singleton that keeps the game user as one JSON string under "user" in a private preferences
 * file, replacing it whole on each set and parsing it again on each get.
 */
package com.wellevia.activity.models;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game user (roleId, uid, serviceId, token) that requests carry, kept in the app's
 * preferences.
 */
public class GameUserInfoHolder {
    private static final String[] KEYS = {"roleId", "uid", "serviceId", "token"};

    private GameUserInfoHolder() {
    }

    private static class Holder {
        static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();
    }

    public static GameUserInfoHolder getInstance() {
        return Holder.INSTANCE;
    }

    /** Keeps the known keys found in info; a json without any of them changes nothing. */
    public void setGameUserInfo(Context context, JSONObject info) {
        JSONObject user = new JSONObject();
        for (String key : KEYS) {
            if (info.has(key)) {
                try {
                    // optString stores every value as text, so a numeric uid 42 is kept as "42".
                    user.put(key, info.optString(key));
                } catch (JSONException ignored) {
                }
            }
        }
        // The stored user is replaced whole: setting a json with only token drops a previously
        // stored roleId.
        if (user.length() > 0) {
            prefs(context).edit().putString("user", user.toString()).apply();
        }
    }

    /** Null when no game user was set. */
    public JSONObject getGameUserInfo(Context context) {
        String user = prefs(context).getString("user", null);
        try {
            return user == null ? null : new JSONObject(user);
        } catch (JSONException e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context opens the same preferences file whichever context
        // is passed.
        return context.getApplicationContext().getSharedPreferences("wp_act_user", Context.MODE_PRIVATE);
    }
}
