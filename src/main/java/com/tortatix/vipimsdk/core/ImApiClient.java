/*
 * A singleton that builds signed GET requests to a session endpoint, an IM token endpoint and a
 * VIP query endpoint. It reads identity fields from DeviceIdHolder.current and writes successful
 * results back into it. Each public call fills a parameter map, signs it, adds the signature as
 * the sign parameter and enqueues the request on one shared HttpClient. The fetch helpers parse
 * the JSON body with Gson and turn a null parse into an IOException. There are two signing
 * schemes: values only plus the holder's secret, or key=value pairs joined by & plus a fixed
 * constant.
 */
package com.tortatix.vipimsdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tortatix.vipimsdk.WMKefuCallback;
import com.tortatix.vipimsdk.WMKefuValueCallback;
import com.tortatix.vipimsdk.core.bean.DeviceInfo;
import com.tortatix.vipimsdk.core.bean.HttpResponse;
import com.tortatix.vipimsdk.core.bean.IMToken;
import com.tortatix.vipimsdk.core.bean.VipService;
import com.tortatix.vipimsdk.core.im.MXSdkDelegate;
import com.tortatix.vipimsdk.core.util.Logger;
import com.wellevia.chat.net.Callback;
import com.wellevia.chat.net.HttpClient;
import com.wellevia.chat.net.Request;
import com.wellevia.chat.util.AppUtil;
import com.wellevia.chat.util.GsonUtil;
import com.wellevia.chat.util.Md5Util;
import com.wellevia.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class ImApiClient {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * partly built instance.
     */
    private static volatile ImApiClient instance;

    /**
     * A single client serves every request here, and its executor is also lent out through
     * getExecutor.
     */
    private final HttpClient httpClient = new HttpClient.Builder()
            .build();

    private Handler mainHandler;

    /**
     * The handler is bound to the main looper, so the singleton can be created from any thread.
     */
    private ImApiClient(){
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static ImApiClient getInstance(){
        if(instance == null){
            synchronized (ImApiClient.class){
                if(instance == null){
                    instance = new ImApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Tasks queued here share this pool with the enqueued API calls.
     */
    public ExecutorService getExecutor(){
        return httpClient.getExecutorService();
    }

    /**
     * Succeeds only when the JSON code is 1, unlike the token and VIP calls, which expect 0. The
     * data string is stored as the session id before the callback runs.
     */
    public void getImSessionId(final WMKefuValueCallback<String> callback){
        Map<String, String> params = new HashMap<>(6);
        DeviceIdHolder current = DeviceIdHolder.current;
        params.put("platGameId", String.valueOf(current.getAppId()));
        params.put("platUid", String.valueOf(current.getUserId()));
        params.put("serverId", current.getRoleInfo().getServerId());
        params.put("roleId", current.getRoleInfo().getRoleId());
        // The sorted keys give "platGameId=..&platUid=..&roleId=..&serverId=..", with the constant
        // appended after it.
        String sign = signQueryParams(params);
        params.put("sign", sign);

        Request request = new Request.Builder().url("https://session.example/gsPlayerInfo/getImChatSessionId")
                .addQueryMap(params)
                .build();
        Logger.debug("url = %s", request.url());
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug("response : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt yields 0 for a missing or non-numeric code, so such a reply is
                    // reported as onFail(0, msg).
                    if(object.optInt("code") == 1){
                        String sessionId = object.optString("data");
                        DeviceIdHolder.current.setSessionId(sessionId);

                        Logger.debug("网络获取到的SessionId:" + sessionId);
                        if(null != callback){
                            callback.onSuccess(sessionId);
                        }
                        return;
                    }
                    if(null != callback){
                        callback.onFail(object.optInt("code"), object.optString("msg"));
                    }
                } catch (Exception e) {
                    if(null != callback){
                        callback.onFail(-1, e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if(null != callback){
                    callback.onFail(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * Requires code 0 and a non-null result before the token counts as obtained.
     */
    public void getImToken(final WMKefuValueCallback<String> callback) {
        Map<String, String> params = new HashMap<>(20);
        DeviceIdHolder current = DeviceIdHolder.current;
        params.put("appId", "" + current.getAppId());
        params.put("bid", current.getContext().getPackageName());
        params.put("countryCode", current.getCountryCode());
        params.put("deviceId", current.getDeviceId());
        params.put("deviceInfo", GsonUtil.toJson(DeviceInfo.createDeviceInfo()));
        params.put("deviceType", current.getDeviceType());
        params.put("laohuDeviceId", current.getAccountDeviceId());
        params.put("roleId", current.getRoleInfo().getRoleId());
        params.put("sdkToken", current.getSdkToken());
        params.put("sdkVersion", "1.9.5");
        params.put("serverId", current.getRoleInfo().getServerId());
        // The millisecond timestamp is part of the signed string, so the signature differs on each
        // request.
        params.put("t", "" + System.currentTimeMillis());
        params.put("userId", "" + current.getUserId());
        params.put("verCode", "" + AppUtil.getVersionCode(current.getContext()));
        params.put("roleImId", current.getRoleImInfo().getRoleImId());
        params.put("platformId", current.getPlatformId());
        params.put("subAppId", MXSdkDelegate.getInstance().getSubAppId());

        // Signs all 17 values put above; sign is added afterwards, so it is never part of its own
        // input.
        String sign = signValues(params);
        params.put("sign", sign);
        fetchImToken(params, new ResponseCallback<HttpResponse<IMToken>>() {
            @Override
            public void onSuccess(HttpResponse<IMToken> data) {
                Logger.debug("获取到token data = %s", data.toString());
                // The token is stored in the holder before the caller is told of it.
                if (data.getCode() == 0 && data.getResult() != null) {
                    DeviceIdHolder.current.setImToken(data.getResult().getToken());
                    callback.onSuccess(data.getResult().getToken());
                    return;
                }
                callback.onFail(data.getCode(), "" + data.getMessage());
            }

            @Override
            public void onError(Exception e) {
                Logger.error(e, "imTokenGet fail : %s", e.getMessage());
                // Both network failures and bodies that fetchImToken could not parse arrive here
                // as 20004.
                callback.onFail(20004, "get token interface error " + e.getMessage());
            }
        });
    }

    /**
     * Queries the VIP service for the current role and caches it on success. It uses the same
     * values-only signing over 10 fields.
     */
    public void queryVip(final WMKefuCallback callback) {
        Map<String, String> params = new HashMap<>(14);

        DeviceIdHolder current = DeviceIdHolder.current;
        params.put("appId", "" + current.getAppId());
        params.put("userId", "" + current.getUserId());
        params.put("sdkToken", current.getSdkToken());
        params.put("laohuDeviceId", current.getAccountDeviceId());
        params.put("roleId", current.getRoleInfo().getRoleId());
        params.put("serverId", current.getRoleInfo().getServerId());
        params.put("bid", current.getContext().getPackageName());
        params.put("sdkVersion", "1.9.5");
        params.put("t", "" + System.currentTimeMillis());
        params.put("platformId", current.getPlatformId());
        String sign = signValues(params);
        params.put("sign", sign);
        fetchVipService(params, new ResponseCallback<HttpResponse<VipService>>() {
            @Override
            public void onSuccess(HttpResponse<VipService> data) {
                Logger.debug("data = %s", data.toString());
                if(data.getCode() == 0 && data.getResult() != null){
                    // roleId is read back from the signed map, so the cached service is keyed by
                    // the same role id that was sent.
                    DeviceIdHolder.current.saveVipService(params.get("roleId"), data.getResult());
                    callback.onSuccess();
                    return;
                }
                callback.onFail(data.getCode(), "" + data.getMessage());
            }

            @Override
            public void onError(Exception e) {
                Logger.error(e, "vipQueryCall fail : %s", e.getMessage());
                // Transport failures and unparsed bodies are reported as 20005.
                callback.onFail(20005, "get vip interface error " + e.getMessage());
            }
        });
    }

    private void fetchImToken(Map<String, String> params, final ResponseCallback<HttpResponse<IMToken>> callback) {
        Request request = new Request.Builder().url("https://api.example/new/im/token")
                .addQueryMap(params)
                .build();
        Logger.debug("url = %s", request.url());
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug("response : " + response);
                // The anonymous TypeToken subclass keeps the generic HttpResponse<IMToken> type
                // that erasure would otherwise lose.
                Type type = new TypeToken<HttpResponse<IMToken>>() {}.getType();
                HttpResponse<IMToken> data = GsonUtil.fromJson(response, type);
                // A null from GsonUtil.fromJson becomes an IOException, so callers get either a
                // non-null object in onSuccess or an error in onError.
                if (data != null) {
                    callback.onSuccess(data);
                    return;
                }
                callback.onError(new IOException("to json fail"));
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Sorts the keys, then concatenates only the values with no keys or separators, appends the
     * holder's sign secret and returns the MD5 of the whole. For {appId:"7", t:"5"} the input is
     * "75" followed by the secret. A null value is appended by StringBuilder as "null".
     */
    private String signValues(Map<String, String> params) {
        List<String> list = new ArrayList<>(params.keySet());

        // String.compareTo orders by UTF-16 code units and is case-sensitive; "roleId" sorts
        // before "roleImId" because 'd' < 'm'.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                return key1.compareTo(key2);
            }
        });
        StringBuilder builder = new StringBuilder();
        for (int i = 0, n = list.size(); i < n; i++) {
            String value = params.get(list.get(i));
            builder.append(value);
        }
        builder.append(DeviceIdHolder.current.getSignSecret());
        String sign = Md5Util.md5(builder.toString());
        Logger.debug("sign = %s", sign);
        return sign;
    }

    /**
     * Joins the sorted pairs as key=value with & between them and hashes the result with MD5. Used
     * only by getImSessionId.
     */
    private String signQueryParams(Map<String, String> params){
        List<String> list = new ArrayList<>(params.keySet());
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                return key1.compareTo(key2);
            }
        });
        StringBuilder builder = new StringBuilder();
        for (int i = 0, n = list.size(); i < n; i++) {
            String key = list.get(i);
            String value = params.get(key);
            if(i > 0){
                builder.append("&");
            }
            builder.append(key + "=" + value);
        }
        // Appends a fixed constant straight after the last value, with no separator; the holder's
        // sign secret is not used here.
        builder.append("YOUR_SIGN_SECRET");
        String sign = Md5Util.md5(builder.toString());
        Logger.debug("sign = %s", sign);
        return sign;
    }

    /**
     * Mirrors fetchImToken, but for the VIP query endpoint and the VipService result type.
     */
    private void fetchVipService(Map<String, String> params, final ResponseCallback<HttpResponse<VipService>> callback) {
        Request request = new Request.Builder().url("https://api.example/new/kefu/query")
                .addQueryMap(params)
                .build();
        Logger.debug("url = %s", request.url());
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug("response : " + response);
                Type type = new TypeToken<HttpResponse<VipService>>() {
                }.getType();
                HttpResponse<VipService> data = GsonUtil.fromJson(response, type);
                if (data != null) {
                    callback.onSuccess(data);
                    return;
                }
                callback.onError(new IOException("to json fail"));
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Runs the task inline when already on the main thread and posts it otherwise, so unlike the
     * helper in AvatarDownloader this can run synchronously.
     */
    public void runOnMainThread(Runnable runnable){
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            runnable.run();
        }else {
            mainHandler.post(runnable);
        }
    }

}
