/*
 * Sends the SDK's HTTP requests through one shared instance and reports each outcome to an
 * `ActivitySDK.OnActivityDataListener`. `sendRequest` first checks the network, then works on a
 * copy of the caller's parameters. It adds `ostype` and `sdkVersion`, and when signing is asked
 * for it adds a timestamp `t` and a signature. For GET the parameters go into a query string; for
 * POST they become request params. Every request carries an `X-Client-Data` header built by
 * `getHeaderData` from the client data and any stored game user info.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.ClientDataProvider;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.DeviceUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetworkUtil;
import com.wellevia.activity.utils.SignUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRequest {

    private ActivityRequest() {
    }

    /**
     * Lazy holder: `INSTANCE` is created only when `getInstance` first touches this class, and JVM
     * class initialisation makes that happen once even across threads.
     */
    private static class RequestHolder {
        public static final ActivityRequest INSTANCE = new ActivityRequest();
    }

    public static ActivityRequest getInstance() {
        return RequestHolder.INSTANCE;
    }

    // http header带上内容
    public static String getHeaderData(Context context, String appId, String appSecret, String subChannel) {
        // The application context is passed on. The `appId` argument only feeds `buildClientData`,
        // while the header's `appId` field is set to `subChannel` on the next line, replacing any
        // value stored under that key.
        JSONObject headerJsonObject = ClientDataProvider.getInstance().buildClientData(context.getApplicationContext(), appId, appSecret);
        try {
            headerJsonObject.put("appId", subChannel);
            JSONObject userInfo = GameUserInfoHolder.getInstance().getGameUserInfo(context);
            // Without user info the header holds only the client data and `appId`; `deviceid` is
            // added only when user info exists.
            if (userInfo != null) {
                Logger.d("getHeaderData gameUserInfo keys=" + userInfo.names());
                // Each field is copied only when present, so a missing key stays absent from the
                // header instead of being written as null.
                if (userInfo.has("roleId"))
                    headerJsonObject.put("roleId", userInfo.get("roleId"));
                if (userInfo.has("uid"))
                    headerJsonObject.put("uid", userInfo.get("uid"));
                if (userInfo.has("serviceId"))
                    headerJsonObject.put("serviceId", userInfo.get("serviceId"));

                headerJsonObject.put("deviceid", DeviceUtil.getDeviceId(context));

                if (userInfo.has("token"))
                    headerJsonObject.put("token", userInfo.get("token"));
            }
            return headerJsonObject.toString();
        } catch (JSONException e) {
            Logger.e(e.toString());
            return headerJsonObject != null ? headerJsonObject.toString() : null;
        }
    }

    public void sendRequest(final Context context, final String url, final String subChannel, String signSecret, final HashMap<String, String> parameters, final boolean isSignParameters, boolean isGetRequest, String appId, String appSecret, final ActivitySDK.OnActivityDataListener listener) {
        // When offline, no request is made. The toast and the listener get the same result string
        // for code -3, which `ErrorMessages.init` registers with the `wp_act_error_net` resource.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, ErrorMessages.getInstance().getErrorMessage(-3), Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onActivityData(false, ErrorMessages.getInstance().getErrorMessage(-3));
            }
            return;
        }
        Logger.e("sendRequest url=" + url);
        // A copy, so ostype, sdkVersion and t are never written into the caller's map.
        HashMap<String, String> parametersCopy = parameters == null ? null : new HashMap<>(parameters);
        if (parametersCopy == null) {
            parametersCopy = new HashMap<>();
        }
        parametersCopy.put("ostype", ConfigAPI.getInstance().getOSType());
        parametersCopy.put("sdkVersion", "1.43.6");

        // `signs` stays empty unless signing is requested and `signSecret` is non-empty; in that
        // case no `sign` field is sent at all.
        String signs = "";
        if (isSignParameters && !TextUtils.isEmpty(signSecret)) {
            // `t` is put into the map before `SignUtil.sign` is called, so the map that gets
            // signed already holds `t`, `ostype` and `sdkVersion`.
            parametersCopy.put("t", String.valueOf(System.currentTimeMillis()));
            signs = SignUtil.sign(parametersCopy, signSecret);
            Logger.d("sendRequest sign=" + signs);
        }

        String realUrl = url;
        if (isGetRequest) {
            // The query string starts with `?` on every call, so `url` is expected to carry no
            // query of its own. For `{a=1}` plus signature `xyz` the suffix is
            // `?a=1&ostype=...&sdkVersion=...&sign=xyz`, in `HashMap` order. Without a signature
            // it ends in a trailing `&`.
            StringBuilder parametersStr = new StringBuilder();
            parametersStr.append("?");
            for (Map.Entry<String, String> entry : parametersCopy.entrySet()) {
                Logger.d("sendRequest entry.getKey() =" + entry.getKey() + ", entry.getValue() = " + entry.getValue());
                try {
                    // Entries with a null key or value are dropped from the query; the POST branch
                    // below adds every entry.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        parametersStr.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger.d("sendRequest UnsupportedEncodingException e =" + e.getMessage());
                }
            }
            if (!TextUtils.isEmpty(signs)) {
                // The signature is appended as is, without URL encoding, and always as the last
                // pair.
                parametersStr.append("sign=").append(signs);
            }
            realUrl += parametersStr.toString();

            Logger.d("sendRequest isGet url=" + realUrl);
        }

        // A final copy, so the anonymous callback can log the URL that was actually requested.
        final String localUrl = realUrl;

        HttpRequest.Method requestMethod = isGetRequest ? HttpRequest.Method.GET : HttpRequest.Method.POST;

        HttpRequest request = new HttpRequest(localUrl, requestMethod);

        // For POST the URL stays as given and the parameters, plus `sign` when present, travel
        // through `addParam`.
        if (!isGetRequest) {
            for (Map.Entry<String, String> entry : parametersCopy.entrySet()) {
                request.addParam(entry.getKey(), entry.getValue());
            }

            if (!TextUtils.isEmpty(signs)) {

                request.addParam("sign", signs);
            }
        }
        // The header is rebuilt on every call, so changes to the stored game user info show up on
        // the next request.
        String headerData = getHeaderData(context, appId, appSecret, subChannel);
        Logger.d("sendRequest headerData length=" + (headerData != null ? headerData.length() : 0));
        request.addHeader("X-Client-Data", headerData);


        // 设置回调
        request.execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (listener != null) {
                    listener.onActivityData(true, data);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Failures pass `throwable.toString()` to the listener, not an `ErrorMessages`
                // result string.
                Logger.e("url=" + localUrl + ", throwable=" + throwable.toString());
                if (listener != null) {
                    listener.onActivityData(false, throwable.toString());
                }
            }
        });
    }

}
