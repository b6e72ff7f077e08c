/*
 * A process-wide singleton that turns an event name and its params into one JSON object and POSTs
 * it from a background pool. initAppInfo records an app id per task id, so later events with that
 * task id also carry appId. setServerUrl must be called first, because events sent while the URL
 * is null are dropped, not queued. Each event is a separate request, and failures are only logged.
 */
package com.wellevia.dfga.sdk;

import android.content.Context;

import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.ThreadPoolUtil;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Uploads analytics events as JSON over HTTP to the endpoint set by {@link #setServerUrl}.
 */
public class DfgaPlatform {
    private static volatile String serverUrl;
    // app id per task id, from initAppInfo
    private final Map<Integer, Integer> apps = new ConcurrentHashMap<>();

    private static class Holder {
        static final DfgaPlatform INSTANCE = new DfgaPlatform();
    }

    public static DfgaPlatform getInstance() {
        return Holder.INSTANCE;
    }

    /** The analytics endpoint; without it events are dropped. */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public void initAppInfo(Context context, DfgaConfig config) {
        // A later config for the same task id replaces the earlier app id.
        apps.put(config.taskId, config.appId);
    }

    public void uploadEvent(Context context, int taskId, String event, Map<String, String> params) {
        send(context, taskId, event, params);
    }

    public void uploadEventWithoutTaskId(Context context, String event, Map<String, String> params) {
        // Passing -1 makes send leave out both taskId and appId.
        send(context, -1, event, params);
    }

    private void send(Context context, int taskId, String event, Map<String, String> params) {
        // The URL is read once, so the upload uses the value current when the event was sent, even
        // if it changes before the pool runs.
        final String url = serverUrl;
        if (url == null) {
            Logger.e("DfgaPlatform--no server url, drop " + event);
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            body.put("params", new JSONObject(params));
            // For example, taskId 3 after initAppInfo mapped 3 to 7 yields {"event":…,
            // "params":{…}, "taskId":3, "appId":7}. Any negative id omits both fields, and an
            // unmapped id omits only appId.
            if (taskId >= 0) {
                body.put("taskId", taskId);
                Integer appId = apps.get(taskId);
                if (appId != null) {
                    body.put("appId", appId);
                }
            }
            if (context != null) {
                body.put("package", context.getPackageName());
            }
        } catch (Exception e) {
            Logger.e("DfgaPlatform--" + e);
            return;
        }
        // The body is built on the caller's thread, and only the network work runs on the pool.
        ThreadPoolUtil.execute(() -> post(url, body.toString()));
    }

    private static void post(String url, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the stream finishes sending the body before the status is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, is logged as a failure.
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.e("DfgaPlatform--upload failed: " + code);
            }
        } catch (Exception e) {
            Logger.e("DfgaPlatform--upload failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
