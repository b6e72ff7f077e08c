/*
 * Per-role VIP services are cached by saveVipService and read back for the current roleInfo by
 * getRoleImInfo. Device facts such as ANDROID_ID, country and device type are read on each call
 * rather than stored. The constructor keeps only the application Context. A Handler bound to the
 * main looper is shared through getMainHandler, so code holding this session can post work to the
 * main thread.
 */
package com.tortatix.vipimsdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tortatix.vipimsdk.core.bean.VipService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device, account and role of the current VIP IM session. Nothing in this project logs in: the VIP
 * IM's caller fills the account and role fields and sets {@link #current}; the device ones come from the device.
 */
public class DeviceIdHolder {

    /**
     * Static and null until the caller assigns it; every reader sees whichever instance was last
     * assigned.
     */
    public static DeviceIdHolder current;

    public int appId;
    public String userId;
    public String sdkToken;
    public String accountDeviceId;
    public String platformId;
    public String signSecret;
    public RoleInfo roleInfo;
    public String sessionId;
    public String imToken;

    private final Context context;
    /**
     * Bound to the main looper at construction, so anything posted to it runs on the main thread
     * whatever thread posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // VIP services by role id
    private final Map<String, VipService> vipServices = new HashMap<>();

    public DeviceIdHolder(Context context) {
        // The application Context is kept instead of the one given, so an Activity passed in is
        // not held for as long as the session lives.
        this.context = context.getApplicationContext();
    }

    public static class RoleInfo {
        private final String serverId;
        private final String roleId;

        public RoleInfo(String serverId, String roleId) {
            this.serverId = serverId;
            this.roleId = roleId;
        }

        public String getServerId() {
            return serverId;
        }

        public String getRoleId() {
            return roleId;
        }
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Context getContext() {
        return context;
    }

    public int getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    // The current role's IM id comes with its VIP service; empty before the role is queried.
    public VipService getRoleImInfo() {
        // roleInfo must be set before this call, because the lookup key is its role id.
        VipService service = vipServices.get(roleInfo.getRoleId());
        // A missing entry yields a fresh, empty VipService (null ids, level 0) that is not stored,
        // so callers never receive null.
        return service != null ? service : new VipService();
    }

    public String getCountryCode() {
        // Taken from the default Locale at each call; it can be empty when that locale has no
        // country.
        return Locale.getDefault().getCountry();
    }

    public String getDeviceId() {
        // Read from Settings.Secure on every call, not cached.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceType() {
        return "android";
    }

    public String getAccountDeviceId() {
        return accountDeviceId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getSignSecret() {
        return signSecret;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public void saveVipService(String roleId, VipService vipService) {
        // A later save for the same role id replaces the earlier service.
        vipServices.put(roleId, vipService);
    }
}
