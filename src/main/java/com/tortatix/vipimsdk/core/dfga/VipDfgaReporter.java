/*
 * Builds analytics events for the VIP chat SDK's lifecycle (start, account query, token, IM and
 * manager login, logout, message sending) and sends them through DfgaPlatform. initDfgaPlatform
 * registers the app with task id 9, and uploadVipEvent passes that same task id with every event.
 * Each report method returns silently on a null required argument and otherwise fills a string map
 * with event fields and the fixed version "1.9.5". It then hands the map to uploadVipEvent, which
 * adds the device id, uploads and logs. Both entry points into the platform catch exceptions and
 * NoClassDefFoundError, so a failure only prints a stack trace and never reaches the caller.
 */
package com.tortatix.vipimsdk.core.dfga;

import android.content.Context;

import com.sdk.mxsdk.bean.MXMessage;
import com.tortatix.vipimsdk.core.DeviceIdHolder;
import com.tortatix.vipimsdk.core.bean.VipService;
import com.tortatix.vipimsdk.core.util.Logger;
import com.wellevia.chat.util.GsonUtil;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VipDfgaReporter {

    /**
     * The pattern joins date and time with a dash, for example year-month-day-hour:minute:second.
     * Only reportSendMessage reads it, for the time field, and the one instance is shared by every
     * call.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");

    /**
     * Because NoClassDefFoundError is caught alongside exceptions, a classpath without the dfga
     * classes makes this print a stack trace instead of crashing the caller.
     */
    public static void initDfgaPlatform(Context context) {
        try {
            DfgaConfig config = new DfgaConfig.Builder()
                    .setTaskId(9)
                    .setAppId(10005)
                    .build();
            DfgaPlatform.getInstance().initAppInfo(context, config);
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    /**
     * Every event built in this class carries version "1.9.5" as a literal, so a version change
     * must be repeated in each method.
     */
    public static void reportStartVipSdk(Context context) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("version", "1.9.5");
        uploadVipEvent(context, "StartVipSDK", map);
    }

    /**
     * managerOnlineStatus is encoded as "1" for online and "0" otherwise. The ids are copied
     * straight from vipService, and HashMap keeps a null value if a getter returns one.
     */
    public static void reportOpenVipChatSuccess(Context context, VipService vipService, boolean isOnline) {
        if (context == null || vipService == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("result", "success");
        map.put("version", "1.9.5");
        map.put("roleImId", vipService.getRoleImId());
        map.put("gsImId", vipService.getGsImId());
        map.put("managerOnlineStatus", isOnline ? "1" : "0");
        uploadVipEvent(context, "OpenVipChatSuccess", map);
    }

    /**
     * A null errMsg is stored as a null value under error rather than skipped.
     */
    public static void reportOpenVipChatFail(Context context, String errMsg) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("result", "fail");
        map.put("error", errMsg);
        map.put("version", "1.9.5");
        uploadVipEvent(context, "OpenVipChatFail", map);
    }

    /**
     * Success and failure share the event name QueryVipAccountInfo and are told apart only by the
     * result field. serviceLevel is the level turned into text with String.valueOf.
     */
    public static void reportQueryAccountSuccess(Context context, VipService vipService, boolean isOnline) {
        if (context == null || vipService == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("version", "1.9.5");
        map.put("result", "success");
        map.put("roleImId", vipService.getRoleImId());
        map.put("serverId", vipService.getServerId());
        map.put("serviceLevel", String.valueOf(vipService.getRoleServiceLevel()));
        map.put("gsImId", vipService.getGsImId());
        map.put("managerOnlineStatus", isOnline ? "1" : "0");
        uploadVipEvent(context, "QueryVipAccountInfo", map);
    }

    public static void reportQueryAccountFail(Context context, String errMsg) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("result", "fail");
        map.put("error", errMsg);
        map.put("version", "1.9.5");
        uploadVipEvent(context, "QueryVipAccountInfo", map);
    }

    /**
     * Token login success and failure both use LoginVipTokenSDK and differ only in result.
     */
    public static void reportLoginTokenSuccess(Context context) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("result", "success");
        map.put("version", "1.9.5");
        uploadVipEvent(context, "LoginVipTokenSDK", map);
    }

    public static void reportLoginTokenFail(Context context, String errMsg) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("result", "fail");
        map.put("error", errMsg);
        map.put("version", "1.9.5");
        uploadVipEvent(context, "LoginVipTokenSDK", map);
    }

    public static void reportLoginImSuccess(Context context) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("result", "success");
        map.put("version", "1.9.5");
        uploadVipEvent(context, "LoginVipImSDK", map);
    }

    /**
     * Like the token events, IM login failure reuses the success event name LoginVipImSDK.
     */
    public static void reportLoginImFail(Context context, String errMsg) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("result", "fail");
        map.put("error", errMsg);
        map.put("version", "1.9.5");
        uploadVipEvent(context, "LoginVipImSDK", map);
    }

    /**
     * Manager login has only a success reporter here.
     */
    public static void reportLoginManagerSuccess(Context context) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("result", "success");
        map.put("version", "1.9.5");
        uploadVipEvent(context, "LoginVipManagerSDK", map);
    }

    /**
     * Logout, unlike login, uses separate event names for success and failure.
     */
    public static void reportLogoutSuccess(Context context) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("result", "success");
        map.put("version", "1.9.5");
        uploadVipEvent(context, "LogoutSuccessVipSDK", map);
    }

    public static void reportLogoutFail(Context context, String errMsg) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("result", "fail");
        map.put("error", errMsg);
        map.put("version", "1.9.5");
        uploadVipEvent(context, "LogoutFailVipSDK", map);
    }

    /**
     * This event has no result field. messageId comes from the argument rather than from message,
     * and time is taken when the report is made.
     */
    public static void reportSendMessage(Context context, MXMessage message, String messageId, VipService vipService) {
        if (context == null || message == null || vipService == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("messageType", String.valueOf(message.getMsgType()));
        map.put("messageId", messageId);
        map.put("roleImId", vipService.getRoleImId());
        map.put("gsImId", vipService.getGsImId());
        map.put("time", timeFormat.format(new Date()));
        map.put("version", "1.9.5");
        uploadVipEvent(context, "SendVipMessage", map);
    }

    /**
     * Failures go to their own event name, SendVipMessageFail.
     */
    public static void reportSendMessageFail(Context context, String errorMessage) {
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("result", "fail");
        map.put("error", errorMessage);
        map.put("version", "1.9.5");
        uploadVipEvent(context, "SendVipMessageFail", map);
    }

    // Adds the device id and uploads the event under task 9.
    public static void uploadVipEvent(Context context, String eventName, Map<String, String> params) {
        try {
            // The caller's map is modified in place. Because this runs inside the try, a null
            // params or a failing device id lookup throws, and the catch drops the whole event.
            params.put("deviceId", DeviceIdHolder.current.getDeviceId());
            DfgaPlatform.getInstance().uploadEvent(context, 9, eventName, params);

            // The log line is written only after uploadEvent returns without throwing, so dropped
            // events leave only the printed stack trace.
            Logger.debug("event : " + eventName + " params : " + GsonUtil.toJson(params));
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

}
