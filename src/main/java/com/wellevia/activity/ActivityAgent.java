/*
 * Singleton agent that turns JSON-string calls into activity requests and page actions. init must
 * succeed first. It needs an Activity from setActivity, sets up SdkEnvironment, ErrorMessages,
 * PermissionRequester and the game user from the same JSON, and records serviceEnable and
 * subChannel. request then sends the server calls, openSurvey opens a survey page and
 * sendEventToJs talks to an open page. Results go back through OnAgentResultListener, and the page
 * screen's two dispatch methods forward to the listeners stored by the setters.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.wellevia.activity.manager.ActivityRequest;
import com.wellevia.activity.manager.ErrorMessages;
import com.wellevia.activity.manager.PermissionRequester;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.web.ActivityWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Activity platform agent: activity data from the activity domain, surveys and JS events on the
 * activity page screen. Calls return 0 when started, -1 before init, -2 for bad params, -4 when
 * the service is off (init's serviceEnable). Results come as {"code":c,"value":"<text>"}.
 */
public class ActivityAgent {

    public interface OnAgentResultListener {
        void onResult(String activityId, String data);
    }

    public interface OnWebCloseListener {
        void onWebClose(String data);
    }

    /**
     * Held weakly so the process-long agent does not keep a finished Activity alive; init returns
     * -1 once it is cleared or was never set.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    /**
     * Set only at the end of a successful init; a failed init leaves it as it was, so an earlier
     * success still counts.
     */
    private boolean inited;
    /**
     * Gates request only: false makes every server call return -4 before its params are parsed,
     * while openSurvey and the page events ignore it.
     */
    private boolean serviceEnable;
    /**
     * Sent as the sub channel of every request; it becomes an empty string when init's JSON has no
     * subChannel.
     */
    private String subChannel = "";
    /**
     * One slot per listener: the setters replace the previous one, and null silences the matching
     * dispatch method.
     */
    private OnAgentResultListener jsActionListener;
    private OnWebCloseListener webCloseListener;

    private ActivityAgent() {
    }

    private static class Holder {
        static final ActivityAgent INSTANCE = new ActivityAgent();
    }

    public static ActivityAgent getInstance() {
        return Holder.INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * paramsJson: appId and appKey (required), serviceEnable, subChannel, width, height and the
     * game user (roleId, uid, serviceId, token).
     */
    public int init(String paramsJson) {
        // Checked before parsing, so without an Activity even malformed JSON returns -1 rather
        // than -2.
        Activity act = activity.get();
        if (act == null) {
            return -1;
        }
        JSONObject json;
        try {
            // Malformed JSON lands in the catch and returns -2 before anything has been set up.
            json = new JSONObject(paramsJson);
        } catch (Exception e) {
            return -2;
        }
        String appId = json.optString("appId");
        String appKey = json.optString("appKey");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return -2;
        }
        // Width and height default to the current screen size in pixels when the JSON omits them;
        // for example, a 1080×2400 display gives 1080 and 2400.
        SdkEnvironment.getInstance().init(act, appId, appKey,
                json.optInt("width", act.getResources().getDisplayMetrics().widthPixels),
                json.optInt("height", act.getResources().getDisplayMetrics().heightPixels));
        ErrorMessages.getInstance().init(act);
        PermissionRequester.getInstance().init(act);
        // The game user fields travel in the same JSON object, so they are read from it here
        // instead of being passed separately.
        GameUserInfoHolder.getInstance().setGameUserInfo(act, json);
        serviceEnable = json.optBoolean("serviceEnable");
        subChannel = json.optString("subChannel");
        inited = true;
        return 0;
    }

    /**
     * The data, list and detail calls differ only in path; all three share request's checks and
     * return codes.
     */
    public int getActivityData(String paramsJson, OnAgentResultListener listener) {
        return request("/api/activity/data", paramsJson, listener);
    }

    public int getActivityList(String paramsJson, OnAgentResultListener listener) {
        return request("/api/activity/list", paramsJson, listener);
    }

    public int getActivityDetail(String paramsJson, OnAgentResultListener listener) {
        return request("/api/activity/detail", paramsJson, listener);
    }

    // Signed GET to the activity domain; every top-level param is sent as text, with appId.
    private int request(String path, String paramsJson, final OnAgentResultListener listener) {
        // Order of checks: not inited gives -1, service off gives -4, then bad JSON gives -2; the
        // request goes out only when all three pass.
        if (!inited) {
            return -1;
        }
        if (!serviceEnable) {
            return -4;
        }
        JSONObject json;
        try {
            // An empty or null paramsJson becomes {}, so a call without params still goes out
            // carrying just appId.
            json = new JSONObject(TextUtils.isEmpty(paramsJson) ? "{}" : paramsJson);
        } catch (JSONException e) {
            return -2;
        }
        final SdkEnvironment env = SdkEnvironment.getInstance();
        HashMap<String, String> params = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values are flattened to text: a number 2 becomes "2", and a nested object or array
            // becomes its JSON text.
            params.put(key, json.optString(key));
        }
        // Put after the loop, so an appId inside paramsJson is always replaced by the one given to
        // init.
        params.put("appId", env.getAppId());
        // Read before sending so the asynchronous answer can be tagged with the activity it
        // belongs to; it is empty when absent.
        final String activityId = json.optString("activityId");
        ActivityRequest.getInstance().sendRequest(env.getContext(), ConfigAPI.getInstance().getActivityDomain() + path,
                subChannel, env.getAppSecret(), params, true, true, env.getAppId(), env.getAppSecret(),
                new ActivitySDK.OnActivityDataListener() {
                    @Override
                    public void onActivityData(boolean success, String data) {
                        if (listener != null) {
                            // Transport success maps to code 0 and failure to -3, and data passes
                            // through as the value text, e.g. {"code":-3,"value":"<error text>"}.
                            listener.onResult(activityId, envelope(success ? 0 : -3, data));
                        }
                    }
                });
        return 0;
    }

    /**
     * Opens the survey page of the activity domain with title and questions; the page's
     * ActivityBridge.finish(answers) reaches listener as raw data.
     */
    public int openSurvey(final String activityId, String title, String questionJson, final OnAgentResultListener listener) {
        if (!inited) {
            return -1;
        }
        try {
            // Only checks that questionJson parses as some JSON value (object, array, string or
            // number); it is then sent unchanged as the questions parameter.
            new JSONTokener(questionJson).nextValue();
        } catch (Exception e) {
            return -2;
        }
        // Uri.Builder percent-encodes each parameter, so the title and the question JSON reach the
        // page intact inside the query.
        String url = Uri.parse(ConfigAPI.getInstance().getActivityDomain() + "/survey").buildUpon()
                .appendQueryParameter("appId", SdkEnvironment.getInstance().getAppId())
                .appendQueryParameter("lang", ConfigAPI.getInstance().getLanguage())
                .appendQueryParameter("title", title == null ? "" : title)
                .appendQueryParameter("questions", questionJson).build().toString();
        boolean opened = ActivityWebView.open(activity.get(), activityId, url, new ActivityWebView.PageListener() {
            @Override
            public void onFinish(String data) {
                if (listener != null) {
                    listener.onResult(activityId, data);
                }
            }
        });
        // -1 here covers both a cleared Activity and a page that could not open; the survey answer
        // arrives later through PageListener, not wrapped in an envelope.
        return opened ? 0 : -1;
    }

    /**
     * Calls window.onNativeEvent(paramsJson as a string) in the page; its return value comes back
     * as the envelope's value. With no page open the code is -1.
     */
    public void sendEventToJs(final String activityId, String paramsJson, final OnAgentResultListener listener) {
        // JSONObject.quote turns paramsJson into a JavaScript string literal, so the page receives
        // text it must parse itself, and quotes inside it cannot end the script.
        String script = "window.onNativeEvent(" + JSONObject.quote(paramsJson) + ")";
        boolean sent = ActivityWebView.evaluate(activityId, script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (listener != null) {
                    // The code is always 0 on this path; the value is the script's result passed
                    // through jsValue.
                    listener.onResult(activityId, envelope(0, jsValue(value)));
                }
            }
        });
        // evaluate returning false means no page was found for activityId, so the listener still
        // gets an answer, with code -1.
        if (!sent && listener != null) {
            listener.onResult(activityId, envelope(-1, "no activity page open"));
        }
    }

    public void setOnJsActionListener(OnAgentResultListener listener) {
        jsActionListener = listener;
    }

    public void setOnWebCloseListener(OnWebCloseListener listener) {
        webCloseListener = listener;
    }

    /** From the page screen: a page posted data. */
    public void dispatchJsAction(String activityId, String data) {
        // Dropped without notice when no listener is set.
        if (jsActionListener != null) {
            jsActionListener.onResult(activityId, data);
        }
    }

    /** From the page screen: a page closed. */
    public void dispatchWebClose(String data) {
        if (webCloseListener != null) {
            webCloseListener.onWebClose(data);
        }
    }

    /**
     * Builds the string every agent listener sees; a null value becomes empty, e.g. envelope(0,
     * null) gives {"code":0,"value":""}.
     */
    private static String envelope(int code, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("value", value == null ? "" : value);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return json.toString();
    }

    // evaluateJavascript gives the result as JSON; a string result is unquoted.
    private static String jsValue(String value) {
        try {
            // A string result arrives quoted, so "\"ok\"" parses to ok; numbers, objects and the
            // text null come back as the raw JSON, and unparseable input comes back unchanged.
            Object parsed = new JSONTokener(value).nextValue();
            return parsed instanceof String ? (String) parsed : value;
        } catch (Exception e) {
            return value;
        }
    }
}
