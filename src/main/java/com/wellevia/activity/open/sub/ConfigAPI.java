/*
 * Holds process-wide settings in one lazily created singleton: the server hosts other SDK parts
 * read, the language tag, and how permission names are shown in permission tips. Host setters
 * store the value without a trailing slash and turn null into "", so readers can append paths such
 * as "/upload/" directly. Values live only in memory and go back to their defaults when the
 * process restarts.
 */
package com.wellevia.activity.open.sub;

import android.content.Context;

import com.wellevia.activity.utils.Logger;

import java.util.List;
import java.util.Locale;

/**
 * Process-wide SDK settings: server hosts, language, permission naming. Also what
 * ActivitySDK.configAPI() returns.
 */
public class ConfigAPI {

    /**
     * Defaults to the device locale as a BCP 47 tag, such as "en-US". setLanguage stores any value
     * unchanged, including null.
     */
    private String language = Locale.getDefault().toLanguageTag();
    private String momentDomain = "";
    private String activityDomain = "";
    private String boardMaterialHost = "";
    private String wosDomain = "";
    private String cosAuditHost = "";
    /**
     * Off by default, so permission tips use the older media permission names until this is
     * switched on.
     */
    private boolean android13PermissionName = false;
    /**
     * Already formatted text, not a resource id.
     */
    private String storagePermissionName;

    private ConfigAPI() {
    }

    private static class Holder {
        static final ConfigAPI INSTANCE = new ConfigAPI();
    }

    public static ConfigAPI getInstance() {
        return Holder.INSTANCE;
    }

    public String getOSType() {
        return "android";
    }

    public boolean isOpenAndroid13PermissionName() {
        return android13PermissionName;
    }

    /**
     * true: permission tips use the names Android 13+ shows for the media permissions.
     */
    public void openAndroid13PermissionName(boolean open) {
        android13PermissionName = open;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMomentDomain() {
        return momentDomain;
    }

    public void setMomentDomain(String domain) {
        momentDomain = trim(domain);
    }

    public String getActivityDomain() {
        return activityDomain;
    }

    public void setActivityDomain(String domain) {
        activityDomain = trim(domain);
    }

    public String getBoardMaterialHost() {
        return boardMaterialHost;
    }

    public void setBoardMaterialHost(String host) {
        boardMaterialHost = trim(host);
    }

    public String getWosDomain() {
        return wosDomain;
    }

    public void setWosDomain(String domain) {
        wosDomain = trim(domain);
    }

    // Kept for the cloud-file audit; nothing in this build reads it yet.
    public void setCosAuditHost(String host) {
        cosAuditHost = trim(host);
    }

    /**
     * The name READ_EXTERNAL_STORAGE is shown under in permission tips: the string resource,
     * formatted with names when there are any. An unknown resId keeps the previous name.
     */
    public void setReadExternalStoragePermissionNameResId(Context context, int resId, List<String> names) {
        try {
            // With names, they are passed as format arguments. For example, names ["Photos",
            // "Files"] call getString(resId, "Photos", "Files"). With null or an empty list, the
            // plain string is used.
            storagePermissionName = names == null || names.isEmpty()
                    ? context.getString(resId) : context.getString(resId, names.toArray());
        } catch (Exception e) {
            // Failures, such as an unknown resource id or a format mismatch, are only logged, so
            // the previous name stays in effect.
            Logger.e("setReadExternalStoragePermissionNameResId " + e);
        }
    }

    /** Null until set. */
    public String getStoragePermissionName() {
        return storagePermissionName;
    }

    // A trailing slash is dropped so that paths can be appended.
    private static String trim(String host) {
        if (host == null) return "";
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
