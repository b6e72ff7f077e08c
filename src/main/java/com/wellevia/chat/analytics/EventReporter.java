/*
 * Sends chat SDK analytics events: each report method builds a string map of event parameters and
 * hands it to uploadEvent, which passes it to DfgaPlatform along with the ChatManager context.
 * Most report methods read the user id and role id from the ChatManager singleton, so they need a
 * current user and role. reportInitSuccess and reportLoginBegin send only the fixed version
 * string, so they do not depend on login state. Uploads are skipped while the context is null, and
 * failures inside uploadEvent are printed, not rethrown.
 */
package com.wellevia.chat.analytics;

import com.wellevia.chat.core.ChatManager;
import com.wellevia.chat.util.ChatLogUtils;
import com.wellevia.chat.util.GsonUtil;
import com.wellevia.dfga.sdk.DfgaPlatform;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 打点事件上报
 */
public class EventReporter {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");

    /**
     * The user and role lookups run before uploadEvent's try block, so anything they throw reaches
     * the caller instead of being swallowed.
     */
    public static void reportGetTokenSuccess() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", ChatManager.getInstance().getUserId());
        params.put("roleId", ChatManager.getInstance().getRole().getRoleId());
        params.put("versionCode", "1.9.5");
        uploadEvent("getTokenSuccess", params);
    }

    public static void reportChannelOutOfLineQuit(String cid) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", ChatManager.getInstance().getUserId());
        params.put("roleId", ChatManager.getInstance().getRole().getRoleId());
        params.put("versionCode", "1.9.5");
        // cid is stored exactly as given, and a null cid becomes a null map value.
        params.put("channelId", cid);
        uploadEvent("channelOutOfLineQuit", params);
    }

    /**
     * Catching NoClassDefFoundError as well as Exception keeps a missing DfgaPlatform class at
     * runtime from crashing the caller. The debug log is written only after the upload call
     * returns normally.
     */
    public static void uploadEvent(String event, Map<String, String> params) {
        try {
            // With no context yet, such as before initialization, the event is dropped without any
            // log.
            if (ChatManager.getInstance().getContext() != null) {
                DfgaPlatform.getInstance().uploadEventWithoutTaskId(ChatManager.getInstance().getContext(), event, params);
                ChatLogUtils.debug("打点---> event : " + event + " params : " + GsonUtil.toJson(params));
            }
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public static void reportChannelRejoinSuccess(List<String> channelList) {
        // The list is serialized as one JSON array string, so channels a and b are sent as
        // channelId = ["a","b"].
        JSONArray jsonArray = new JSONArray(channelList);
        Map<String, String> params = new HashMap<>();
        params.put("userId", ChatManager.getInstance().getUserId());
        params.put("roleId", ChatManager.getInstance().getRole().getRoleId());
        params.put("versionCode", "1.9.5");
        params.put("channelId", jsonArray.toString());
        uploadEvent("channelRejoinSuccess", params);
    }

    public static void reportGetTokenFailed() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", ChatManager.getInstance().getUserId());
        params.put("roleId", ChatManager.getInstance().getRole().getRoleId());
        params.put("versionCode", "1.9.5");
        uploadEvent("getTokenField", params);
    }

    /**
     * Only the version string is sent here, so this works before ChatManager has a user or role.
     */
    public static void reportInitSuccess() {
        Map<String, String> params = new HashMap<>();
        params.put("versionCode", "1.9.5");
        uploadEvent("initSuccess", params);
    }

    public static void reportLoginBegin() {
        Map<String, String> params = new HashMap<>();
        params.put("versionCode", "1.9.5");
        uploadEvent("loginBegin", params);
    }

    public static void reportLoginImFailed() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", ChatManager.getInstance().getUserId());
        params.put("roleId", ChatManager.getInstance().getRole().getRoleId());
        params.put("versionCode", "1.9.5");
        uploadEvent("loginImFailed", params);
    }

    public static void reportLoginImSuccess() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", ChatManager.getInstance().getUserId());
        params.put("roleId", ChatManager.getInstance().getRole().getRoleId());
        params.put("versionCode", "1.9.5");
        uploadEvent("loginImSuccess", params);
    }
}
