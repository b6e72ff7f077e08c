/*
 * Static bridge between a native caller and the ActivityAgent and ActivitySDK singletons. Each
 * public entry method takes plain values or JSON text, turns it into the SDK's beans, lists or
 * maps, and calls the SDK. The listeners it registers hand each result to one of the `native`
 * methods at the bottom, together with the caller's long handle or handles, unchanged. Only two
 * static fields are shared. OneId is filled by init and read by getActivityDataWithGameUserInfo.
 * MainThread is a handler used to post UI-facing calls to the main looper. init sets the agent's
 * activity and OneId, so it must run before the calls that depend on them.
 */
package com.wellevia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.wellevia.activity.audio.IAudioBlackListCallback;
import com.wellevia.activity.audio.IAudioDownloadCallback;
import com.wellevia.activity.audio.IAudioGetLicenseCallback;
import com.wellevia.activity.audio.IAudioGetVoiceFileDurationCallback;
import com.wellevia.activity.audio.IAudioMicCallback;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioPlayerListener;
import com.wellevia.activity.audio.IAudioRecognizeCallback;
import com.wellevia.activity.audio.IAudioRecognizedCallback;
import com.wellevia.activity.audio.IAudioRecordCallback;
import com.wellevia.activity.audio.IAudioRoomCallback;
import com.wellevia.activity.audio.IAudioRoomExitCallback;
import com.wellevia.activity.audio.IAudioRoomInitCallback;
import com.wellevia.activity.audio.IAudioRoomUserCountCallback;
import com.wellevia.activity.audio.IAudioSetAudioRoleCallback;
import com.wellevia.activity.audio.IAudioSystemCallback;
import com.wellevia.activity.audio.IAudioUploadCallback;
import com.wellevia.activity.audio.IAudioUserMicVolumeListener;
import com.wellevia.activity.audio.IGetAudioDurationCallback;
import com.wellevia.activity.bean.open.AlbumBean;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.AudioUploadResult;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadImageResult;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SingleAlbumBean;
import com.wellevia.activity.bean.open.SingleMediaInfo;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithFilePathCallback;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadImageListCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.open.callback.IOpenAlbumCallback;
import com.wellevia.activity.open.callback.IOpenAlbumSingleCallback;
import com.wellevia.activity.player.model.AudioInfo;
import com.wellevia.activity.player.model.AudioPlayerInfoBean;
import com.wellevia.activity.record.RecordScreenConfig;
import com.wellevia.activity.redeem.RoleBean;
import com.wellevia.activity.utils.LogUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.vod.IVodShowListener;
import com.wellevia.album.CropRatio;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.google.gson.Gson;
import com.wellevia.google.gson.reflect.TypeToken;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used only as a set of entry points. The only mutable
 * state is OneId, which init rewrites; the rest of the SDK state lives inside ActivityAgent and
 * ActivitySDK.
 */
public class ActivitySDKAdapter {
    /**
     * These request codes choose which Android permission requestPermission asks for. The same
     * number is sent back as the first argument of OnRequestPermissionResult. Any value outside
     * these five is answered with a denial at once, and no prompt is shown.
     */
    public static final int ACT_REQUEST_PERMISSION_MIC = 10; // 麦克风
    public static final int ACT_REQUEST_PERMISSION_CAMERA = 11; // 摄像头
    public static final int ACT_REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 101; // 读外部存储
    public static final int ACT_REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 102; // 写外部存储
    public static final int ACT_REQUEST_PERMISSION_PHOTO_AND_VIDEO = 103; // 相册以及视频读取权限

    /**
     * Stays "" until init finds a usable oneConfig asset. After that it holds the app id as
     * decimal text, for example id 12345 gives "12345". getActivityDataWithGameUserInfo reads it,
     * so its value depends on init having run first.
     */
    private static String OneId = "";
    /**
     * The Runnables posted through this handler run later on the main thread. Methods that post
     * return before the SDK call has run, so their return value of 0 says nothing about the
     * outcome.
     */
    private static Handler MainThread = new Handler(Looper.getMainLooper());

    /**
     * Binds the activity to ActivityAgent, enables debug logging and reads the optional assets
     * config. It then merges the config into the caller's JSON and initializes the agent with it.
     * It returns true only when the agent's init returns 0; any other code, or a failure in both
     * attempts, gives false.
     */
    public static boolean init(Activity activity, String params) {
        ActivityAgent.getInstance().setActivity(activity);
        LogUtil.setDebug();

        // These defaults mean "no config found". Both must be replaced with a non-zero id and a
        // non-empty key before the params are overridden.
        int oneAppId = 0;
        String oneAppKey = "";

        // 尝试获取assets中的oneConfig文件,如果存在就去解析获取One相关的信息
        try {
            // A missing asset makes open throw. The empty catch below swallows this, so init
            // carries on with the caller's params as they are.
            InputStream is = activity.getAssets().open("oneConfig");
            // available() is used as the size of the whole asset. The buffer is filled by a single
            // read call.
            int length = is.available();
            byte[] bytes = new byte[length];
            is.read(bytes);
            is.close();
            // The asset bytes are taken as UTF-8 text that holds Base64. Empty text skips decoding
            // and leaves the defaults in place.
            String oneConfigContent = new String(bytes, StandardCharsets.UTF_8);
            if (!TextUtils.isEmpty(oneConfigContent)) {
                // Decodes the Base64 and parses the result as a JSON object. Bad Base64 or bad
                // JSON throws into the empty catch, which leaves oneAppId at 0 and oneAppKey at
                // "".
                String oneConfigString = new String(Base64.decode(oneConfigContent, Base64.DEFAULT));
                JSONObject oneConfigJson = new JSONObject(oneConfigString);
                // 存在 one 的配置信息
                if (oneConfigJson.optInt("oneAppId") != 0 && !TextUtils.isEmpty(oneConfigJson.optString("oneAppKey"))) {
                    oneAppId = oneConfigJson.optInt("oneAppId");
                    oneAppKey = oneConfigJson.optString("oneAppKey");
                } else {
                    Log.i("ActivitySDKAdapter", "oneConfig it empty or have no data about one config info");
                }
            }
        } catch (Exception e) {
        }

        // Everything from parsing params through to the agent call sits in this try. An exception
        // thrown anywhere in it, including from the agent's init, sends control to the fallback in
        // the catch.
        try {
            JSONObject object = new JSONObject(params);
            // This overwrites any serviceEnable value the caller supplied, so the merged params
            // always carry true.
            object.put("serviceEnable", true);
            // 如果存在和服务相关的数据，就修改这部分
            if (oneAppId != 0 && !TextUtils.isEmpty(oneAppKey)) {
                // 存在 one 的配置信息
                object.put("appId", oneAppId);
                object.put("appKey", oneAppKey);
                OneId = String.valueOf(oneAppId);
            }
            // The agent receives the merged JSON text, not the caller's original string.
            int result = ActivityAgent.getInstance().init(object.toString());
            if (result == 0) {
                return true;
            }
        } catch (Exception e) {
            // Reached when params is not valid JSON, or when a later step in the try throws. The
            // raw params go to the agent without serviceEnable and without any config override, so
            // the agent may be initialized a second time.
            int result = ActivityAgent.getInstance().init(params);
            if (result == 0) {
                return true;
            }
        }
        // Either agent init returned a non-zero code.
        return false;
    }

    /**
     * Opens a survey with an empty activity id. The finished survey's data goes to OnSurveyFinish
     * as it arrives, without going through parseValue. The int returned is whatever the agent's
     * openSurvey returns.
     */
    public static int openSurvey(String title, String questionJson, final long handle) {
        return ActivityAgent.getInstance().openSurvey("", title, questionJson, (activityId, data) -> {
            OnSurveyFinish(data, handle);
        });
    }

    /**
     * The close listener drops the data it is given. OnWebClose takes no arguments and no handle,
     * so every close is reported the same way.
     */
    public static void RegisterWebCloseCallback() {
        ActivityAgent.getInstance().setOnWebCloseListener((data) -> {
            OnWebClose();
        });
    }

    /**
     * The agent's reply goes through parseValue before OnActivityData. handle and type are echoed
     * back unchanged. The int returned is the agent's own return code, not the result of the
     * request.
     */
    public static int getActivityData(String paramsJson, final long handle, final int type) {
        return ActivityAgent.getInstance().getActivityData(paramsJson, (activityId, data) -> {
            OnActivityData(parseValue(data), handle, type);
        });
    }

    /**
     * paramsJson is expected to look like {"value":"<json text>"}, where the inner text may hold
     * url, shouldEncrypt, method and params. For example,
     * {"value":"{\"url\":\"u\",\"method\":\"POST\"}"} gives url "u", encryption on and a POST. The
     * reply data goes to OnActivityData exactly as the SDK returns it, whether or not the request
     * succeeded.
     */
    public static void getActivityDataWithGameUserInfo(Context activity, String paramsJson, final long handle, final int type) {
        Map<String, String> params = new HashMap<>();
        String url = null;
        // When the inner JSON leaves them out, requests are encrypted and use GET.
        boolean shouldEncrypt = true;
        boolean isGet = true;

        try {
            // A missing "value" gives "" here, so nothing is parsed and url stays null. If "value"
            // holds a JSON object instead of a string, optString returns its text form, and that
            // text still parses below.
            String value = new JSONObject(paramsJson).optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJson = new JSONObject(value);
                // A missing "url" key gives "" here. That differs from the null url left when
                // "value" itself is empty.
                url = valueJson.optString("url");

                if (valueJson.has("shouldEncrypt")) {
                    // getBoolean accepts true, false, "true" or "false". Any other value throws a
                    // JSONException that ends parsing at the outer catch, so method and params are
                    // then never read.
                    shouldEncrypt = valueJson.getBoolean("shouldEncrypt");
                }

                if (valueJson.has("method")) {
                    // Only the exact text "GET" selects GET. Values such as "get" or "POST" set
                    // isGet to false.
                    isGet = "GET".equals(valueJson.getString("method"));
                }

                if (valueJson.has("params")) {
                    // params 解析失败时保留已解析的部分
                    try {
                        // getJSONObject throws when "params" is not an object. The inner catch
                        // keeps any entries already copied and leaves url, shouldEncrypt and isGet
                        // as parsed.
                        JSONObject paramsObject = valueJson.getJSONObject("params");
                        Iterator<String> iterator = paramsObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // getString turns non-string values into text, so 5 becomes "5" and a
                            // nested object becomes its JSON text.
                            String paramValueJsonString = paramsObject.getString(key);
                            // Entries with an empty key or empty value text are skipped, so they
                            // never reach the request map.
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(paramValueJsonString)) {
                                // This reads the same key a second time and gets the same text
                                // already checked above.
                                params.put(key, paramsObject.getString(key));
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.d("getActivityData paramMap=" + params);
        // OneId is whatever init left, "" if no config was found. The success flag is only logged;
        // both outcomes reach OnActivityData, and the data is not passed through parseValue.
        ActivitySDK.getInstance().getActivityDataWithGameUserInfo(activity, url, OneId, params, shouldEncrypt, isGet, (success, activityDataJson) -> {
            LogUtil.d("getActivityData success=" + success + ", data=" + activityDataJson);
            OnActivityData(activityDataJson, handle, type);
        });
    }

    /**
     * Works like getActivityData: the reply is reduced by parseValue and then sent to
     * OnActivityList, with handle and type echoed back.
     */
    public static int getActivityList(String paramsJson, final long handle, final int type) {
        return ActivityAgent.getInstance().getActivityList(paramsJson, (activityId, data) -> {
            OnActivityList(parseValue(data), handle, type);
        });
    }

    /**
     * Same pattern as getActivityList, with results routed to OnActivityDetail.
     */
    public static int getActivityDetail(String paramsJson, final long handle, final int type) {
        return ActivityAgent.getInstance().getActivityDetail(paramsJson, (activityId, data) -> {
            OnActivityDetail(parseValue(data), handle, type);
        });
    }

    /**
     * listId is a JSON array of ints, for example "[1,3]" gives types [1,3]. Non-int entries
     * become 0 through optInt. Invalid JSON leaves the list empty, but the SDK is still called.
     * The true return only means the request was made; the outcome arrives through
     * OnNativeGeneralCallBackResult with handle.
     */
    public static boolean showActivityList(Activity activity, String listId, final long handle) {
        ArrayList<Integer> typeList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(listId);
            for (int index = 0; index < jsonArray.length(); index++) {
                typeList.add(jsonArray.optInt(index));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ActivitySDK.getInstance().showActivityListByTypes(activity, typeList, new ActivitySDK.OnShowActivityListByTypeListener() {
            @Override
            public void onSuccess() {
                Logger.d("ActivityAgent showActivityListByTypes success");
                OnNativeGeneralCallBackResult(true, 0, "", handle);
            }

            @Override
            public void onFail(int code, String message) {
                OnNativeGeneralCallBackResult(false, code, message, handle);
            }
        });
        return true;
    }

    /**
     * Overload that also passes a flattened extend map. An empty listId or empty extendParams is
     * skipped rather than parsed. Both parses share one try, so a bad listId also prevents
     * extendParams from being read, and the SDK then gets whatever was collected.
     */
    public static boolean showActivityList(Activity activity, String listId, String extendParams, final long handle) {
        ArrayList<Integer> typeList = new ArrayList<>();
        Map<String, String> extendMap = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(listId)) {
                JSONArray jsonArray = new JSONArray(listId);
                for (int index = 0; index < jsonArray.length(); index++) {
                    typeList.add(jsonArray.optInt(index));
                }
            }

            if (!TextUtils.isEmpty(extendParams)) {
                JSONObject paramsJson = new JSONObject(extendParams);
                Iterator<String> iterator = paramsJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optString gives nested values as JSON text, for example {"a":{"b":1}} maps
                    // "a" to "{\"b\":1}". Empty keys are dropped, but empty values are kept.
                    String valueJsonString = paramsJson.optString(key);
                    if (!TextUtils.isEmpty(key)) {
                        extendMap.put(key, valueJsonString);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ActivitySDK.getInstance().showActivityListByTypesAndExtend(activity, typeList, extendMap, new ActivitySDK.OnShowActivityListByTypeListener() {
            @Override
            public void onSuccess() {
                Logger.d("ActivityAgent showActivityListByTypes success");
                OnNativeGeneralCallBackResult(true, 0, "", handle);
            }

            @Override
            public void onFail(int code, String message) {
                OnNativeGeneralCallBackResult(false, code, message, handle);
            }
        });
        // As in the other overload, true is returned regardless of the outcome; the result comes
        // later through the handle.
        return true;
    }

    /**
     * Sends paramsJson to the page's JavaScript with an empty activity id. The reply goes through
     * parseValue and then to OnNativeToJsResult with handle and type.
     */
    public static void sendEventToJavaScript(String paramsJson, final long handle, final int type) {
        ActivityAgent.getInstance().sendEventToJs("", paramsJson, (activityId, data) -> {
            OnNativeToJsResult(parseValue(data), handle, type);
        });
    }

    /**
     * Every JavaScript action raised by the agent is passed to OnCustomJavaScriptEvent as raw
     * data. The activityId is dropped and no handle is sent.
     */
    public static void RegisterJSCallback() {
        ActivityAgent.getInstance().setOnJsActionListener((activityId, data) -> {
            OnCustomJavaScriptEvent(data);
        });
    }

    /**
     * Chooses the upload path by containerMd5. If it is empty, a plain upload is made and
     * contentMD5 and contentLength are ignored. Otherwise a signature upload is made with both.
     */
    public static void uploadImage(Context context, String filePath, byte[] data, String businessType, String customFileName, String uploadUrl, String containerMd5, String contentMD5, long contentLength, final long handle) {
        if (TextUtils.isEmpty(containerMd5)) {
            CosUploadBean bean = new CosUploadBean.Builder()
                    .setFilePath(filePath)
                    .setData(data)
                    .setBusinessType(businessType)
                    .setCustomFileName(customFileName)
                    .setUploadUrl(uploadUrl).build();
            // The plain upload's callback also reports a storage key, but only the url is sent
            // back to the native side.
            ActivitySDK.getInstance().cosAPI().uploadImage(context, bean, new ICosUploadParamCallback() {
                @Override
                public void onSuccess(String businessType, String url, String key) {
                    OnNativeUploadResult(true, url, 0, "", handle);
                }

                @Override
                public void onFail(String businessType, int errCode, String errMsg) {
                    OnNativeUploadResult(false, "", errCode, errMsg, handle);
                }
            });
        } else {
            CosUploadSignatureBean bean = new CosUploadSignatureBean.Builder()
                    .setFilePath(filePath)
                    .setData(data)
                    .setBusinessType(businessType)
                    .setCustomFileName(customFileName)
                    .setUploadUrl(uploadUrl)
                    .setContentLength(contentLength)
                    .setContentMD5(contentMD5)
                    .build();
            // The signature upload reports only a url. Both paths end in the same native result
            // method, so the caller cannot tell which path was taken.
            ActivitySDK.getInstance().cosAPI().uploadSignatureImage(context, containerMd5, bean, new ICosUploadCallback() {
                @Override
                public void onSuccess(String businessType, String url) {
                    OnNativeUploadResult(true, url, 0, "", handle);
                }

                @Override
                public void onFail(String businessType, int errCode, String errMsg) {
                    OnNativeUploadResult(false, "", errCode, errMsg, handle);
                }
            });
        }
    }


    /**
     * Uses the same rule as uploadImage: an empty containerMd5 makes a plain file upload that
     * ignores contentMD5 and contentLength; otherwise a signature upload uses both. Either path
     * reports through OnNativeUploadResult with the url, or with "" on failure.
     */
    public static void uploadFile(Context context, String filePath, byte[] data, String businessType, String customFileName, String uploadUrl, String containerMd5, String contentMD5, long contentLength, final long handle) {
        if (TextUtils.isEmpty(containerMd5)) {
            CosUploadBean bean = new CosUploadBean.Builder()
                    .setFilePath(filePath)
                    .setData(data)
                    .setBusinessType(businessType)
                    .setCustomFileName(customFileName)
                    .setUploadUrl(uploadUrl).build();
            ActivitySDK.getInstance().cosAPI().uploadFile(context, bean, new ICosUploadCallback() {
                @Override
                public void onSuccess(String businessType, String url) {
                    OnNativeUploadResult(true, url, 0, "", handle);
                }

                @Override
                public void onFail(String businessType, int errCode, String errMsg) {
                    OnNativeUploadResult(false, "", errCode, errMsg, handle);
                }
            });
        } else {
            CosUploadSignatureBean bean = new CosUploadSignatureBean.Builder()
                    .setFilePath(filePath)
                    .setData(data)
                    .setBusinessType(businessType)
                    .setCustomFileName(customFileName)
                    .setUploadUrl(uploadUrl)
                    .setContentLength(contentLength)
                    .setContentMD5(contentMD5)
                    .build();
            ActivitySDK.getInstance().cosAPI().uploadSignatureFile(context, containerMd5, bean, new ICosUploadCallback() {
                @Override
                public void onSuccess(String businessType, String url) {
                    OnNativeUploadResult(true, url, 0, "", handle);
                }

                @Override
                public void onFail(String businessType, int errCode, String errMsg) {
                    OnNativeUploadResult(false, "", errCode, errMsg, handle);
                }
            });
        }
    }

    /**
     * Chooses the path the same way as uploadImage. The two callbacks fill the native url argument
     * differently: the plain path sends the token reported by the SDK, and the signature path
     * sends the url. The plain path's videoKey is not passed on.
     */
    public static void uploadVideo(Context context, String filePath, byte[] data, String businessType, String customFileName, String uploadUrl, String containerMd5, String contentMD5, long contentLength, final long handle) {
        if (TextUtils.isEmpty(containerMd5)) {
            CosUploadBean bean = new CosUploadBean.Builder()
                    .setFilePath(filePath)
                    .setData(data)
                    .setBusinessType(businessType)
                    .setCustomFileName(customFileName)
                    .setUploadUrl(uploadUrl).build();
            ActivitySDK.getInstance().cosAPI().uploadVideo(context, bean, new ICosUploadVideoParamCallback() {

                @Override
                public void onSuccess(String businessType, String token, String cover, String videoKey) {
                    // The second and third native arguments are cover and url, so the token fills
                    // the url slot here.
                    OnNativeUploadVideoResult(true, cover, token, 0, "", handle);
                }

                @Override
                public void onFail(String businessType, int errCode, String errMsg) {
                    OnNativeUploadVideoResult(false, "", "", errCode, errMsg, handle);
                }
            });
        } else {
            CosUploadSignatureBean bean = new CosUploadSignatureBean.Builder()
                    .setFilePath(filePath)
                    .setData(data)
                    .setBusinessType(businessType)
                    .setCustomFileName(customFileName)
                    .setUploadUrl(uploadUrl)
                    .setContentLength(contentLength)
                    .setContentMD5(contentMD5)
                    .build();
            ActivitySDK.getInstance().cosAPI().uploadSignatureVideo(context, containerMd5, bean, new ICosUploadVideoCallback() {
                @Override
                public void onSuccess(String businessType, String url, String cover) {
                    OnNativeUploadVideoResult(true, cover, url, 0, "", handle);
                }

                @Override
                public void onFail(String businessType, int errCode, String errMsg) {
                    OnNativeUploadVideoResult(false, "", "", errCode, errMsg, handle);
                }
            });
        }
    }

    /**
     * receiveType is 0 in every download bean built in this class. On success, the key reported by
     * the SDK goes in the filePath argument of OnNativeDownloadResult, and the downloaded bytes
     * are not passed on.
     */
    public static void downloadImage(Context context, String url, String businessType, String customFileName, String cutRule, String pathPrefix, String filePath, final long handle) {
        CosDownloadBean cosDownloadBean = new CosDownloadBean.Builder()
                .setBusinessType(businessType)
                .setCustomFileName(customFileName)
                .setCutRule(cutRule)
                .setReceiveType(0)
                .setFilePath(filePath)
                .setUrl(url)
                .setPathPrefix(pathPrefix)
                .build();
        ActivitySDK.getInstance().cosAPI().downloadImage(context, cosDownloadBean, new ICosDownloadCallback() {
            @Override
            public void onSuccess(String busiType, String key, byte[] data) {
                OnNativeDownloadResult(true, key, 0, "", handle);
            }

            @Override
            public void onFail(String busiType, int errCode, String errMsg) {
                OnNativeDownloadResult(false, "", errCode, errMsg, handle);
            }
        });
    }

    /**
     * Same as downloadImage, but paramsJson and urlSign are passed through to the SDK's signature
     * download. Results go to OnNativeDownloadBySignatureResult, so the caller can tell the two
     * flows apart.
     */
    public static void downloadImageWithSignature(Context context, String paramsJson, String urlSign, String url, String businessType, String customFileName, String cutRule, String pathPrefix, String filePath, final long handle) {
        CosDownloadBean cosDownloadBean = new CosDownloadBean.Builder()
                .setBusinessType(businessType)
                .setCustomFileName(customFileName)
                .setCutRule(cutRule)
                .setFilePath(filePath)
                .setReceiveType(0)
                .setUrl(url)
                .setPathPrefix(pathPrefix)
                .build();
        ActivitySDK.getInstance().cosAPI().downloadSignatureImage(context, paramsJson, urlSign, cosDownloadBean, new ICosDownloadCallback() {
            @Override
            public void onSuccess(String busiType, String key, byte[] data) {
                OnNativeDownloadBySignatureResult(true, key, 0, "", handle);
            }

            @Override
            public void onFail(String busiType, int errCode, String errMsg) {
                OnNativeDownloadBySignatureResult(false, "", errCode, errMsg, handle);
            }
        });
    }

    /**
     * Same flow as downloadImage without a cut rule. A file download shares OnNativeDownloadResult
     * with image and video downloads.
     */
    public static void downloadFile(Context context, String url, String businessType, String customFileName, String pathPrefix, String filePath, final long handle) {
        CosDownloadBean cosDownloadBean = new CosDownloadBean.Builder()
                .setBusinessType(businessType)
                .setCustomFileName(customFileName)
                .setReceiveType(0)
                .setFilePath(filePath)
                .setUrl(url)
                .setPathPrefix(pathPrefix)
                .build();
        ActivitySDK.getInstance().cosAPI().downloadFile(context, cosDownloadBean, new ICosDownloadCallback() {
            @Override
            public void onSuccess(String busiType, String key, byte[] data) {
                OnNativeDownloadResult(true, key, 0, "", handle);
            }

            @Override
            public void onFail(String busiType, int errCode, String errMsg) {
                OnNativeDownloadResult(false, "", errCode, errMsg, handle);
            }
        });
    }

    /**
     * The signature form of downloadFile, reporting through OnNativeDownloadBySignatureResult.
     */
    public static void downloadFileWithSignature(Context context, String paramsJson, String urlSign, String url, String businessType, String customFileName, String pathPrefix, String filePath, final long handle) {
        CosDownloadBean cosDownloadBean = new CosDownloadBean.Builder()
                .setBusinessType(businessType)
                .setCustomFileName(customFileName)
                .setReceiveType(0)
                .setUrl(url)
                .setFilePath(filePath)
                .setPathPrefix(pathPrefix)
                .build();
        ActivitySDK.getInstance().cosAPI().downloadSignatureFile(context, paramsJson, urlSign, cosDownloadBean, new ICosDownloadCallback() {
            @Override
            public void onSuccess(String busiType, String key, byte[] data) {
                OnNativeDownloadBySignatureResult(true, key, 0, "", handle);
            }

            @Override
            public void onFail(String busiType, int errCode, String errMsg) {
                OnNativeDownloadBySignatureResult(false, "", errCode, errMsg, handle);
            }
        });
    }

    /**
     * The video download, built and reported the same way as downloadFile.
     */
    public static void downloadVideo(Context context, String url, String businessType, String customFileName, String pathPrefix, String filePath, final long handle) {
        CosDownloadBean cosDownloadBean = new CosDownloadBean.Builder()
                .setBusinessType(businessType)
                .setCustomFileName(customFileName)
                .setReceiveType(0)
                .setUrl(url)
                .setFilePath(filePath)
                .setPathPrefix(pathPrefix)
                .build();
        ActivitySDK.getInstance().cosAPI().downloadVideo(context, cosDownloadBean, new ICosDownloadCallback() {
            @Override
            public void onSuccess(String busiType, String key, byte[] data) {
                OnNativeDownloadResult(true, key, 0, "", handle);
            }

            @Override
            public void onFail(String busiType, int errCode, String errMsg) {
                OnNativeDownloadResult(false, "", errCode, errMsg, handle);
            }
        });
    }

    /**
     * The signature form of downloadVideo. Only the key is passed back, never the bytes.
     */
    public static void downloadVideoWithSignature(Context context, String paramsJson, String urlSign, String url, String businessType, String customFileName, String pathPrefix, String filePath, final long handle) {
        CosDownloadBean cosDownloadBean = new CosDownloadBean.Builder()
                .setBusinessType(businessType)
                .setCustomFileName(customFileName)
                .setReceiveType(0)
                .setUrl(url)
                .setFilePath(filePath)
                .setPathPrefix(pathPrefix)
                .build();
        ActivitySDK.getInstance().cosAPI().downloadSignatureVideo(context, paramsJson, urlSign, cosDownloadBean, new ICosDownloadCallback() {
            @Override
            public void onSuccess(String busiType, String key, byte[] data) {
                OnNativeDownloadBySignatureResult(true, key, 0, "", handle);
            }

            @Override
            public void onFail(String busiType, int errCode, String errMsg) {
                OnNativeDownloadBySignatureResult(false, "", errCode, errMsg, handle);
            }
        });
    }


    /**
     * Lets the user pick images and uploads them. On success only the local paths are forwarded,
     * and the array of uploaded urls is dropped. On failure the array argument is null.
     */
    public static void uploadImagesFromMediaLibrary(Activity activity, final long handle) {
        ActivitySDK.getInstance().cosAPI().chooseImageUpload(activity, new ICosSelectImgUploadParamCallback() {
            @Override
            public void onSuccess(String[] imgLocalPathArray, String[] successUploadUrlArray) {
                OnNativeUploadImagesResult(true, imgLocalPathArray, 0, "", handle);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                OnNativeUploadImagesResult(false, null, errCode, errMsg, handle);
            }
        });
    }

    /**
     * Lets the user pick one avatar image and upload it. The uploaded url goes to
     * OnNativeUploadResult, or "" on failure.
     */
    public static void uploadAvatarFromMediaLibrary(Activity activity, final long handle) {
        ActivitySDK.getInstance().cosAPI().chooseAvatarUpload(activity, new ICosUploadParamCallback() {
            @Override
            public void onSuccess(String businessType, String url, String key) {
                OnNativeUploadResult(true, url, 0, "", handle);
            }

            @Override
            public void onFail(String businessType, int errCode, String errMsg) {
                OnNativeUploadResult(false, "", errCode, errMsg, handle);
            }
        });
    }

    /**
     * Lets the user pick a video and upload it. It maps the callback like uploadVideo's plain
     * path: cover and token are sent, and videoKey is dropped.
     */
    public static void uploadVideoFromMediaLibrary(Activity activity, final long handle) {
        ActivitySDK.getInstance().cosAPI().chooseVideoUpload(activity, new ICosUploadVideoParamCallback() {
            @Override
            public void onSuccess(String businessType, String token, String cover, String videoKey) {
                OnNativeUploadVideoResult(true, cover, token, 0, "", handle);
            }

            @Override
            public void onFail(String businessType, int errCode, String errMsg) {
                OnNativeUploadVideoResult(false, "", "", errCode, errMsg, handle);
            }
        });
    }

    /**
     * Reduces an agent reply of the form {"code":n,"value":"<json text>"}. When code is 0, the
     * inner text is parsed and returned in its canonical form, for example
     * {"code":0,"value":"{\"a\":1}"} returns {"a":1}. If parsing fails, the exception is logged
     * and the input is returned unchanged.
     */
    public static String parseValue(String value) {
        try {
            JSONObject dataObj = new JSONObject(value);
            // A missing code reads as -1, takes the error branch and is recorded as -1. So
            // {"value":"x"} becomes {"code":-1,"message":"x"}.
            if (dataObj.optInt("code", -1) != 0) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("code", dataObj.optInt("code", -1));
                // The message is taken from "value"; any "message" key in the input is ignored.
                errorObj.put("message", dataObj.optString("value"));

                return errorObj.toString();

            } else {
                // A missing "value" gives "" here. new JSONObject("") throws, so the caller gets
                // the original input back rather than an empty object.
                dataObj = new JSONObject(dataObj.optString("value"));
                LogUtil.d("parseValue result:" + dataObj.toString());
                return dataObj.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Unlike the show, hide and close calls, this does not post: ActivitySDK adds the view on the
     * main thread (at once when called there). It always returns 0.
     */
    public static int openLiveShowView(Activity activity, String liveUrl, int percent) {
        LiveShowConfig config = new LiveShowConfig.Builder()
                .setLiveUrl(liveUrl)
                .setPlayerScreenPercent(percent)
                .build();
        ActivitySDK.getInstance().openLiveShowView(activity, config);
        return 0;
    }

    /**
     * Posted to the main thread, so 0 comes back before the view is closed. The same holds for
     * show, hide and the portrait open below.
     */
    public static int closeLiveShowView() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().closeLiveShowView();
            }
        });
        return 0;
    }

    public static int showLiveShowView() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().showLiveShowView();
            }
        });
        return 0;
    }

    public static int hiddenLiveShowView() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().hideLiveShowView();
            }
        });
        return 0;
    }

    /**
     * The activity and url are captured by the Runnable and used once it runs on the main thread.
     */
    public static int openPortraitLiveShow(Activity activity, String url) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().openPortraitLiveShowView(activity, url);
            }
        });
        return 0;
    }

    /**
     * Runs on the caller's thread. 0 is returned whatever the cache clear does.
     */
    public static int clearCache() {
        ActivitySDK.getInstance().cosAPI().clearCache();
        return 0;
    }

    /**
     * paramsJson is flattened into a string map first. On success the SDK data is forwarded
     * unchanged. On failure the message is wrapped as {"code":"-1","msg":data}, where code is a
     * string and the key is "msg"; this differs from parseValue's numeric code and "message" key.
     */
    public static void getSocialForumData(Context activity, String forumUrl, String forumId, String paramsJson, boolean isShowForumArticle, final long handle) {
        Map<String, String> paramsMap = new HashMap<>();
        json2Map(paramsJson, paramsMap);

        ActivitySDK.getInstance().getSocialForumData(activity, forumUrl, forumId, paramsMap, isShowForumArticle, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String data) {
                if (!success) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", "-1");
                        json.put("msg", data);
                        OnNativeGetSocialForumData(json.toString(), handle);
                        return;
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                OnNativeGetSocialForumData(data, handle);
            }
        });

    }

    /**
     * Copies every top-level key into params, with values as text through optString, so numbers
     * and nested objects become strings. Invalid JSON is logged, and params is left as it was.
     */
    private static void json2Map(String paramsJson, Map<String, String> params) {
        try {
            JSONObject json = new JSONObject(paramsJson);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = String.valueOf(iterator.next());
                String value = json.optString(key);
                params.put(key, value);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the SDK's roles into {"roleList":[...]}, with nine fields per role. A null or empty
     * list is reported as success with "{}". Failure also sends "{}", together with the SDK's code
     * and message.
     */
    public static void getRoleList(Context activity, String forumUrl, String gameId, String openID, final long handle) {
        ActivitySDK.getInstance().getRolesWithServerId(activity, forumUrl, gameId, openID, new ActivitySDK.OnRolesListener() {
            @Override
            public void onSuccess(List<RoleBean> roles) {
                if (roles != null && roles.size() > 0) {
                    // With one role, this becomes
                    // {"roleList":[{"userId":...,"roleId":...,...,"occupation":...}]}. The key
                    // order in the output text may differ.
                    JSONObject repJson = new JSONObject();
                    try {
                        JSONArray arrayJson = new JSONArray();
                        for (RoleBean roleBean : roles) {
                            JSONObject roleJson = new JSONObject();
                            roleJson.put("userId", roleBean.getUserId());
                            roleJson.put("roleId", roleBean.getRoleId());
                            roleJson.put("roleName", roleBean.getRoleName());
                            roleJson.put("serverId", roleBean.getServerId());
                            roleJson.put("serverName", roleBean.getServerName());
                            roleJson.put("lev", roleBean.getLev());
                            roleJson.put("lastLogin", roleBean.getLastLogin());
                            roleJson.put("gender", roleBean.getGender());
                            roleJson.put("occupation", roleBean.getOccupation());
                            arrayJson.put(roleJson);
                        }
                        repJson.put("roleList", arrayJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    OnGetRolesResult(true, repJson.toString(), 0, "", handle);
                } else {
                    OnGetRolesResult(true, "{}", 0, "", handle);
                }
            }

            @Override
            public void onFail(int code, String message) {
                OnGetRolesResult(false, "{}", code, message, handle);
            }
        });
    }

    /**
     * Verifies a redeem code for gameId. Only success or the SDK's code and message go back on
     * handle.
     */
    public static void redeemCodeVerify(Context activity, String gameId, String redeemCode, final long handle) {
        ActivitySDK.getInstance().redeemCodeVerify(activity, gameId, redeemCode, new ActivitySDK.OnRedeemListener() {
            @Override
            public void onSuccess() {
                OnRedeemCodeResult(true, 0, "", handle);
            }

            @Override
            public void onFail(int code, String message) {
                OnRedeemCodeResult(false, code, message, handle);
            }
        });
    }

    /**
     * Initializes the voice module. The extend, area, IM uid and language values are passed
     * through untouched, and the result is reported on the general callback.
     */
    public static void setUp(String extend, String serviceAreaId, String imUid, int language, final long handle) {
        ActivitySDK.getInstance().voiceAPI().setUp(extend, serviceAreaId, imUid, language, new IAudioRoomInitCallback() {
            @Override
            public void onSuccess() {
                OnNativeGeneralCallBackResult(true, 0, "", handle);
            }

            @Override
            public void onFail(int err, String errMsg) {
                OnNativeGeneralCallBackResult(false, err, errMsg, handle);
            }
        });
    }

    /**
     * Undoes setUp. There is no callback and no result.
     */
    public static void unSetup() {
        ActivitySDK.getInstance().voiceAPI().unSetUp();
    }

    /**
     * Starts a recording that reports three streams of events. Progress text goes out with handle
     * and longTextListener. Mic volume goes out with handle and micVolumeListener. Completion and
     * failure carry all three handles, so the native side receives every listener handle in the
     * final call.
     */
    public static void startRecording(Activity activity, boolean immediateResponse, final long longTextListener, final long handle, final long micVolumeListener) {
        ActivitySDK.getInstance().voiceAPI().startRecording(activity, immediateResponse, new IAudioRecordCallback() {
            @Override
            public void onProgress(String language, String value) {
                OnNativeRecordProgress(language, value, handle, longTextListener);
            }

            @Override
            public void onMicVolume(int volume) {
                OnNativeRecordMicVolumeResult(handle, micVolumeListener, volume);
            }

            @Override
            public void onComplete(int code, String path, int duration) {
                // The code from onComplete is sent with success true and an empty message. Failure
                // sends path "" and duration 0.
                OnNativeRecordResult(true, path, duration, code, "", handle, longTextListener, micVolumeListener);
            }

            @Override
            public void onFail(int code, String message) {
                OnNativeRecordResult(false, "", 0, code, message, handle, longTextListener, micVolumeListener);
            }
        });
    }

    /**
     * Ends the current recording. cancel is passed through to the voice API.
     */
    public static void stopRecord(boolean cancel) {
        ActivitySDK.getInstance().voiceAPI().stopRecording(cancel);
    }

    public static void pause() {
        ActivitySDK.getInstance().voiceAPI().pause();
    }

    public static void resume() {
        ActivitySDK.getInstance().voiceAPI().resume();
    }

    /**
     * Plays a local voice file. Completion returns the path reported by the SDK; failure returns
     * "" with the error.
     */
    public static void playAudioFile(String path, final long handle) {
        ActivitySDK.getInstance().voiceAPI().playAudioFile(path, new IAudioPlayCallback() {
            @Override
            public void onComplete(String path) {
                OnNativePlayAudioResult(true, path, 0, "", handle);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                OnNativePlayAudioResult(false, "", errCode, errMsg, handle);
            }
        });
    }


    /**
     * Uploads a voice file. On success the audio url, the subtitle text and the duration are
     * forwarded; failure sends empty strings and duration 0.
     */
    public static void uploadAudioFile(String filePath, final long handle) {
        ActivitySDK.getInstance().voiceAPI().uploadAudioFile(filePath, new IAudioUploadCallback() {
            @Override
            public void onSuccess(String audioUrl, String subtitle, int duration) {
                OnNativeUploadAudioFileResult(true, audioUrl, subtitle, duration, 0, "", handle);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                OnNativeUploadAudioFileResult(false, "", "", 0, errCode, errMsg, handle);
            }
        });
    }

    /**
     * The requested url is sent as the first string argument and the SDK's local path as the
     * second. The SDK's extend value is not passed on, and failure still echoes the requested url.
     */
    public static void downloadAudioFileWithUrl(String url, final long handle) {
        ActivitySDK.getInstance().voiceAPI().downloadAudioFile(url, new IAudioDownloadCallback() {
            @Override
            public void onSuccess(String extend, String path, int duration) {
                OnNativeDownloadAudioFileResult(true, url, path, duration, 0, "", handle);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                OnNativeDownloadAudioFileResult(false, url, "", 0, errCode, errMsg, handle);
            }
        });
    }


    /**
     * Forwards the SDK's extend value first and its url second, with the duration. Failure sends
     * empty strings and 0.
     */
    public static void downloadAudioFileBySuffix(String suffix, final long handle) {
        ActivitySDK.getInstance().voiceAPI().downloadAudioFileBySuffix(suffix, new IAudioDownloadCallback() {
            @Override
            public void onSuccess(String extend, String url, int duration) {
                OnNativeDownloadAudioBySuffixResult(true, extend, url, duration, 0, "", handle);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                OnNativeDownloadAudioBySuffixResult(false, "", "", 0, errCode, errMsg, handle);
            }
        });
    }

    /**
     * Turns an audio url into text. Success returns the url reported by the SDK and the recognized
     * content.
     */
    public static void recognizeAudioUrl(String url, final long handle) {
        ActivitySDK.getInstance().voiceAPI().recognizeAudioUrl(url, new IAudioRecognizeCallback() {
            @Override
            public void onSuccess(String url, String content) {
                OnNativeRecognizeAudioUrlResult(true, url, content, 0, "", handle);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                OnNativeRecognizeAudioUrlResult(false, "", "", errCode, errMsg, handle);
            }
        });
    }

    /**
     * Enters a voice room and wires each room event to its own native handle. Only entry success
     * and failure use handle; disconnects, stream-count changes, member changes and count changes
     * use the four listener handles. waitSeconds is passed through unchanged.
     */
    public static void enterAudioRoom(String roomId, int waitSeconds, final long handle, final long disconnectListener, final long streamsChangeListener, final long roomMemberChangeListener, final long memberChangeListener) {
        ActivitySDK.getInstance().voiceAPI().enterAudioRoom(roomId, waitSeconds, new IAudioRoomCallback() {
            @Override
            public void onEnterRoom() {
                OnNativeEnterAudioRoomResult(true, 0, "", handle);
            }

            @Override
            public void onDisconnectRoom(int err, String errMsg) {
                OnNativeAudioRoomDisconnect(err, errMsg, disconnectListener);
            }

            @Override
            public void onAudioStreamsChange(int totalAudioStreams) {
                // The total stream count fills the parameter that the native method names eapiErr.
                OnNativeAudioStreamsChange(totalAudioStreams, streamsChangeListener);
            }

            @Override
            public void onRoomMemberChange(int err, String errMsg) {
                OnNativeRoomMemberChange(err, errMsg, roomMemberChangeListener);
            }

            @Override
            public void onMemberCountChange(int err, int userInChannelCount, int muteCount) {
                OnNativeMemberCountChange(err, userInChannelCount, muteCount, memberChangeListener);
            }

            @Override
            public void onFail(int err, String errMsg) {
                OnNativeEnterAudioRoomResult(false, err, errMsg, handle);
            }
        });
    }

    /**
     * On leaving the mic stream volume listener is cleared before the result is sent. On failure
     * it is left in place.
     */
    public static void exitAudioRoom(final long handle) {
        ActivitySDK.getInstance().voiceAPI().exitAudioRoom(new IAudioRoomExitCallback() {
            @Override
            public void onFail(int err, String errMsg) {
                OnNativeExitAudioRoomResult(false, err, errMsg, handle);
            }

            @Override
            public void onExitRoom() {
                ActivitySDK.getInstance().voiceAPI().setUserMicStreamVolumeListener(null);
                OnNativeExitAudioRoomResult(true, 0, "", handle);
            }
        });
    }

    /**
     * Enables or disables the mic in the room. The outcome is reported on the general callback.
     */
    public static void setMicEnable(Activity activity, boolean enable, final long handle) {
        ActivitySDK.getInstance().voiceAPI().setMicEnable(activity, enable, new IAudioMicCallback() {
            @Override
            public void onSuccess() {
                OnNativeGeneralCallBackResult(true, 0, "", handle);
            }

            @Override
            public void onFail(int err, String errMsg) {
                OnNativeGeneralCallBackResult(false, err, errMsg, handle);
            }
        });
    }

    public static void setLoudspeakerEnable(boolean enable) {
        ActivitySDK.getInstance().voiceAPI().setLoudspeakerEnable(enable);
    }

    /**
     * This getter and the other synchronous ones that follow return the voice API's answer
     * directly on the caller's thread, with no callback.
     */
    public static boolean getMicEnable() {
        return ActivitySDK.getInstance().voiceAPI().getMicEnable();
    }

    public static boolean getLoudspeakerEnable() {
        return ActivitySDK.getInstance().voiceAPI().getLoudspeakerEnable();
    }

    /**
     * typesJson is a JSON array of ints, where bad entries become 0 and invalid JSON gives an
     * empty list. Success forwards the SDK response text. On failure, the data argument is built
     * as a JSON object, for example code 500 and "busy" give {"code":500,"message":"busy"}, and
     * the same code and message also fill their own arguments.
     */
    public static void getActivityListWithTypes(Activity activity, String typesJson, final long handle) {
        List<Integer> typeList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(typesJson);
            for (int index = 0; index < jsonArray.length(); index++) {
                typeList.add(jsonArray.optInt(index));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActivitySDK.getInstance().getActivityListByTypes(activity, typeList, new ActivitySDK.OnActivityListByTypeListener() {
            @Override
            public void onSuccess(String response) {
                OnNativeGetActivityListResult(true, response, 0, "", handle);
            }

            @Override
            public void onFail(int code, String message) {
                JSONObject json = new JSONObject();
                try {
                    json.put("code", code);
                    json.put("message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OnNativeGetActivityListResult(true, json.toString(), code, message, handle);
            }
        });
    }

    /**
     * Parses types the same way as getActivityListWithTypes and reports through the same native
     * method with the same failure JSON. The caller therefore sees awards and activity lists
     * through one entry point.
     */
    public static void getActivityAwardsList(Activity activity, String typesJson, final long handle) {
        List<Integer> typeList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(typesJson);
            for (int index = 0; index < jsonArray.length(); index++) {
                typeList.add(jsonArray.optInt(index));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActivitySDK.getInstance().getActivityAwardsList(activity, typeList, new ActivitySDK.OnActivityAwardsListListener() {
            @Override
            public void onSuccess(String response) {
                OnNativeGetActivityListResult(true, response, 0, "", handle);
            }

            @Override
            public void onFail(int code, String message) {
                JSONObject json = new JSONObject();
                try {
                    json.put("code", code);
                    json.put("message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OnNativeGetActivityListResult(true, json.toString(), code, message, handle);
            }
        });
    }

    /**
     * These four forward straight to ActivitySDK on the caller's thread. They are not posted,
     * unlike close, show and hide for the live view.
     */
    public static void hideLiveShowAndKeepAudio() {
        ActivitySDK.getInstance().hideLiveShowViewAndKeepAudio();
    }

    public static void resumeLiveShowAudio() {
        ActivitySDK.getInstance().resumeLiveShowAudio();
    }

    public static void setLiveShowMute(boolean mute) {
        ActivitySDK.getInstance().setLiveShowMute(mute);
    }

    public static void setScreenOrientation(int orientation) {
        ActivitySDK.getInstance().setScreenOrientation(orientation);
    }

    /**
     * Null or empty data is rejected at once with code -1, and the SDK is never called. On
     * success, the md5, the content length and the byte array produced by the SDK are forwarded.
     */
    public static void getContentWithFileData(Context activity, byte[] data, String md5, boolean isEncryptData, final long handle) {
        if (data == null || data.length == 0) {
            OnGetFileContentDataResult(false, "", 0, null, -1, "file data is null or empty", handle);
        } else {
            ActivitySDK.getInstance().cosAPI().getContentWithData(activity, data, md5, isEncryptData, new ICosGetEncryptContentWithDataCallback() {
                @Override
                public void onSuccess(String md5, long contentLength, byte[] decryptData) {
                    OnGetFileContentDataResult(true, md5, contentLength, decryptData, 0, "", handle);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    OnGetFileContentDataResult(false, "", 0, null, errCode, errMsg, handle);
                }
            });

        }
    }


    /**
     * An empty path is rejected with code -1 and a null path argument. An SDK failure instead
     * sends "" as the path, so the two failure cases differ in that argument.
     */
    public static void getContentWithFilePath(Context activity, String filePath, String md5, boolean isEncryptData, final long handle) {
        if (TextUtils.isEmpty(filePath)) {
            OnGetFileContentPathResult(false, "", 0, null, -1, "file's path is null or empty", handle);
        } else {
            ActivitySDK.getInstance().cosAPI().getContentWithFilePath(activity, filePath, md5, isEncryptData, new ICosGetEncryptContentWithFilePathCallback() {
                @Override
                public void onSuccess(String md5, long contentLength, String encryptFilePath) {
                    OnGetFileContentPathResult(true, md5, contentLength, encryptFilePath, 0, "", handle);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    OnGetFileContentPathResult(false, "", 0, "", errCode, errMsg, handle);
                }
            });
        }
    }

    /**
     * Builds the share bean and opens the SDK's clipping page on the main thread. Success only
     * means that the page opened. The captured data, path and sizes are read when the Runnable
     * runs, not when this method is called.
     */
    public static void shareImage2Forum(Activity activity, String forumUrl, String filePath, byte[] data, int shareType, int videoLimitSize, final long handle) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                SocialForumShareImgInfo bean = new SocialForumShareImgInfo.Builder()
                        .setFileBytes(data)
                        .setFilePath(filePath)
                        .setShareType(shareType)
                        .setVideoLimitSize(videoLimitSize)
                        .build();
                ActivitySDK.getInstance().graphicClippingAndShareSocialForumWithUrl(activity, forumUrl, bean, new ActivitySDK.IOnOpenShareCommunityListener() {
                    @Override
                    public void onOpenClippingPageSuccess() {
                        OnShareImage2Forum(true, 0, "", handle);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        OnShareImage2Forum(false, code, message, handle);
                    }
                });
            }
        });
    }

    /**
     * Posted to the main thread. The bean carries the deeplink and the fallback url, and the
     * outcome is reported on the general callback.
     */
    public static void openDeepLink(Activity activity, String deeplinkUrl, String orderUrl, final long handle) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().openDeeplinkUrl(activity, new DeeplinkBean.Builder().setDeeplink(deeplinkUrl)
                        .setUrl(orderUrl).build(), new ActivitySDK.IOpenDeeplinkUrlListener() {
                    @Override
                    public void onSuccess() {
                        OnNativeGeneralCallBackResult(true, 0, "", handle);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        OnNativeGeneralCallBackResult(false, code, message, handle);
                    }
                });
            }
        });

    }

    /**
     * Adds userId to the voice blacklist. The outcome is reported on the general callback.
     */
    public static void addAudioBlackList(String userId, final long handle) {
        ActivitySDK.getInstance().voiceAPI().addAudioBlackList(userId, new IAudioBlackListCallback() {
            @Override
            public void onSuccess() {
                OnNativeGeneralCallBackResult(true, 0, "", handle);
            }

            @Override
            public void onFail(int err, String errMsg) {
                OnNativeGeneralCallBackResult(false, err, errMsg, handle);
            }
        });
    }

    /**
     * The reverse of addAudioBlackList, reported the same way.
     */
    public static void removeAudioBlackList(String userId, final long handle) {
        ActivitySDK.getInstance().voiceAPI().removeAudioBlackList(userId, new IAudioBlackListCallback() {
            @Override
            public void onSuccess() {
                OnNativeGeneralCallBackResult(true, 0, "", handle);
            }

            @Override
            public void onFail(int err, String errMsg) {
                OnNativeGeneralCallBackResult(false, err, errMsg, handle);
            }
        });
    }

    /**
     * actJson is a JSON array whose entries are read as strings. An empty or invalid actJson sends
     * an empty list to the SDK instead of failing early. The success flag is ignored, and the data
     * is forwarded raw to OnNativeJSResponseResult.
     */
    public static void getActivityAwardsStatusWithType(Context activity, String actJson, final long handle) {
        List<String> typeList = new ArrayList<>();
        if (!TextUtils.isEmpty(actJson)) {
            try {
                JSONArray jsonArray = new JSONArray(actJson);
                for (int index = 0; index < jsonArray.length(); index++) {
                    typeList.add(jsonArray.optString(index));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ActivitySDK.getInstance().getActivityAwardsStatusWithType(activity, typeList, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String data) {
                OnNativeJSResponseResult(data, handle);
            }
        });
    }

    /**
     * Claims awards for actId. The reply is forwarded raw to OnNativeJSResponseResult, whatever
     * its success flag.
     */
    public static void receiveActivityAwardsWithId(Context activity, String actId, final long handle) {
        ActivitySDK.getInstance().receiveActivityAwardsWithId(activity, actId, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String data) {
                OnNativeJSResponseResult(data, handle);
            }
        });
    }

    /**
     * Called directly, not posted. The true return does not depend on what the SDK did.
     */
    public static boolean openCommonLiveShowView(Activity activity, String url) {
        ActivitySDK.getInstance().openCommonLiveShowView(activity, url);
        return true;
    }


    /**
     * Unlike most general callbacks in this class, success sends the message "success" instead of
     * "".
     */
    public static void setAudioRoleType(int audioRoleType, final long handle) {
        ActivitySDK.getInstance().voiceAPI().setAudioRole(audioRoleType, new IAudioSetAudioRoleCallback() {
            @Override
            public void onSuccess() {
                OnNativeGeneralCallBackResult(true, 0, "success", handle);
            }

            @Override
            public void onFail(int err, String errMsg) {
                OnNativeGeneralCallBackResult(false, err, errMsg, handle);
            }
        });
    }

    /**
     * The volume setters return the voice API's boolean answer unchanged. The getters return its
     * current value.
     */
    public static boolean setMicVolume(int volume) {
        return ActivitySDK.getInstance().voiceAPI().setMicVolume(volume);
    }

    public static int getMicVolume() {
        return ActivitySDK.getInstance().voiceAPI().getMicVolume();
    }

    public static boolean setSpeakerVolume(int volume) {
        return ActivitySDK.getInstance().voiceAPI().setSpeakerVolume(volume);
    }

    public static int getSpeakerVolume() {
        return ActivitySDK.getInstance().voiceAPI().getSpeakerVolume();
    }

    /**
     * Opens the image editor on the path or the bytes. The edited bytes are sent back on success,
     * and null on failure.
     */
    public static void openImageEdit(Activity activity, String path, boolean saveAlbum, byte[] data, final long handle) {
        AlbumEditorInfo info = new AlbumEditorInfo.Builder()
                .setImageData(data)
                .setSaveAlbum(saveAlbum)
                .setImagePath(path).build();
        ActivitySDK.getInstance().openImageEditWithImageData(activity, info, new ActivitySDK.IImageEditorListener() {
            @Override
            public void onSuccess(byte[] imageData) {
                OnNativeEditImageResult(true, imageData, 0, "", handle);
            }

            @Override
            public void onFail(int code, String message) {
                OnNativeEditImageResult(false, null, code, message, handle);
            }
        });
    }

    /**
     * Saves the bytes under fileName in the photo album. The outcome is reported on the general
     * callback.
     */
    public static void saveImage2Album(Activity activity, byte[] data, String fileName, final long handle) {
        ActivitySDK.getInstance().saveImageToPhotoAlbum(activity, data, fileName, new ActivitySDK.ISaveAlbumPhotoListener() {
            @Override
            public void onSuccess() {
                OnNativeGeneralCallBackResult(true, 0, "", handle);
            }

            @Override
            public void onFail(int code, String message) {
                OnNativeGeneralCallBackResult(false, code, message, handle);
            }
        });
    }

    /**
     * Posted to the main thread. Both completion and failure are reported through
     * OnPlayVideoCallback.
     */
    public static void playVideo(Activity activity, String url, final long handle) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().playVideoWithPath(activity, url, new IVodShowListener() {
                    @Override
                    public void onComplete() {
                        OnPlayVideoCallback(true, 0, "", handle);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        OnPlayVideoCallback(false, code, message, handle);
                    }
                });

            }
        });
    }

    public static void closeVideoPlayer() {
        ActivitySDK.getInstance().closeVideoPlayer();
    }

    public static void abortShowingActivityList() {
        ActivitySDK.getInstance().abortShowingActivityList();
    }


    /**
     * actJson is read as a list of strings. If that list is empty, including after a parse error,
     * the SDK is not called and failure is sent with "[]" and code -1. On success, the ids are
     * returned as a JSON array, for example ids a and b give ["a","b"].
     */
    public static void getArticleMaterialActIdListWithAppId(String appId, String actJson, final long handle) {
        List<String> typeList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(actJson);
            for (int index = 0; index < jsonArray.length(); index++) {
                typeList.add(jsonArray.optString(index));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (typeList.isEmpty()) {
            OnGetMaterialActIdResult(false, "[]", -1, "types is empty", handle);
        } else {
            ActivitySDK.getInstance().getArticleMaterialActIdListWithAppId(appId, typeList, new ActivitySDK.OnGetArticleMaterialActIdListListener() {
                @Override
                public void onSuccess(List<String> actIds) {
                    JSONArray jsonArray = new JSONArray(actIds);
                    OnGetMaterialActIdResult(true, jsonArray.toString(), 0, "", handle);
                }

                @Override
                public void onFail(int code, String message) {
                    OnGetMaterialActIdResult(false, "[]", code, message, handle);
                }
            });
        }

    }

    /**
     * Fetches the outage notice for gameId. Success sends title, content and interval; failure
     * sends empty strings and 0.
     */
    public static void getOutOfServiceAnnouncement(String gameId, final long handle) {
        ActivitySDK.getInstance().getOutOfServiceAnnouncement(gameId, new ActivitySDK.IOutOfServerTipsListener() {
            @Override
            public void onSuccess(String title, String content, int interval) {
                OnGetOutOfServiceAnnouncement(true, title, content, interval, 0, "", handle);
            }

            @Override
            public void onFail(int code, String message) {
                OnGetOutOfServiceAnnouncement(false, "", "", 0, code, message, handle);
            }
        });
    }

    /**
     * Installs a volume listener with two handles: one for each member's volume and one for the
     * loudest speaker. exitAudioRoom later sets this listener to null after a successful exit.
     */
    public static void setUserMicStreamVolumeListener(final long volumeListener, final long maxVolListener) {
        ActivitySDK.getInstance().voiceAPI().setUserMicStreamVolumeListener(new IAudioUserMicVolumeListener() {
            @Override
            public void onMemberVolume(String uid, int volume) {
                OnMemberVolumeResult(uid, volume, volumeListener);
            }

            @Override
            public void maxVolume(String uid, int volume) {
                OnMaxVolumeResult(uid, volume, maxVolListener);
            }
        });
    }

    public static void stopPlayingAudioFile() {
        ActivitySDK.getInstance().voiceAPI().stopPlayingAudioFile();
    }

    /**
     * On failure the requested filePath is echoed back; on success the path reported by the SDK is
     * sent.
     */
    public static void getVoiceFileDuration(String filePath, final long handle) {
        ActivitySDK.getInstance().voiceAPI().getVoiceFileDuration(filePath, new IAudioGetVoiceFileDurationCallback() {
            @Override
            public void onSuccess(String path, int duration) {
                OnGetVoiceDurationResult(true, path, duration, 0, "", handle);
            }

            @Override
            public void onFail(int err, String errMsg) {
                OnGetVoiceDurationResult(false, filePath, 0, err, errMsg, handle);
            }
        });
    }

    /**
     * Asks for the user count in channelId. Failure reports a count of 0.
     */
    public static void getRoomUserCount(String channelId, final long handle) {
        ActivitySDK.getInstance().voiceAPI().getUserNumberInChatRoom(channelId, new IAudioRoomUserCountCallback() {
            @Override
            public void onSuccess(int count) {
                OnGetRoomUserCountResult(true, count, 0, "", handle);
            }

            @Override
            public void onFail(int err, String errMsg) {
                OnGetRoomUserCountResult(false, 0, err, errMsg, handle);
            }
        });
    }

    public static int getRecordingMicVolume() {
        return ActivitySDK.getInstance().voiceAPI().getRecordingMicVolume();
    }

    public static boolean isRoomEntered() {
        return ActivitySDK.getInstance().voiceAPI().isRoomEntered();
    }

    /**
     * Maps permissionType to one Android permission and reports the answer as PERMISSION_GRANTED
     * (0) or PERMISSION_DENIED (-1). The original permissionType is passed back as the request
     * code.
     */
    public static void requestPermission(final Activity activity, final int permissionType, final long handle) {
        OnePermissionListener listener = new OnePermissionListener() {
            @Override
            public void onPermissionResult(String name, boolean result) {
                int code = result ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                OnRequestPermissionResult(permissionType, code, handle);
            }
        };

        if (permissionType == ACT_REQUEST_PERMISSION_MIC) {
            OnePermissionUtil.requestPermission(activity, Manifest.permission.RECORD_AUDIO, listener);
        } else if (permissionType == ACT_REQUEST_PERMISSION_CAMERA) {
            OnePermissionUtil.requestPermission(activity, Manifest.permission.CAMERA, listener);
        } else if (permissionType == ACT_REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, listener);
        } else if (permissionType == ACT_REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            OnePermissionUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, listener);
        } else if (permissionType == ACT_REQUEST_PERMISSION_PHOTO_AND_VIDEO) {
            // This branch applies only when both the device and the app's target SDK are Android
            // 13 or later. Images are requested first and videos second; videos are asked for even
            // when images were refused.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_MEDIA_IMAGES, new OnePermissionListener() {
                    @Override
                    public void onPermissionResult(String name, boolean imageGranted) {
                        OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_MEDIA_VIDEO, new OnePermissionListener() {
                            @Override
                            public void onPermissionResult(String name, boolean videoGranted) {
                                // One grant is enough. For example, images granted and videos
                                // refused gives PERMISSION_GRANTED.
                                int code = imageGranted || videoGranted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                                OnRequestPermissionResult(permissionType, code, handle);
                            }
                        });
                    }
                });
            } else {
                // On older devices or older target SDKs, this type is reported as granted without
                // any prompt.
                OnRequestPermissionResult(permissionType, PackageManager.PERMISSION_GRANTED, handle);
            }
        } else {
            // An unknown type is denied without asking.
            OnRequestPermissionResult(permissionType, PackageManager.PERMISSION_DENIED, handle);
        }
    }

    /**
     * Returns the SDK's status for the type as it is. The codes are the same
     * ACT_REQUEST_PERMISSION numbers.
     */
    public static int checkPermissionStatus(Activity activity, int permissionType) {
        return ActivitySDK.getInstance().checkPermissionStatus(activity, permissionType);
    }

    public static void jump2PermissionSetting(Activity activity) {
        ActivitySDK.getInstance().jumpToPermissionSetting(activity);
    }

    /**
     * An empty id list, including one left empty by invalid JSON, fails at once with code -1 and
     * false for existence. The SDK is not called in that case.
     */
    public static void getActivityMaterialActIdExist(String actJson, final long handle) {

        List<String> typeList = json2Array(actJson);

        if (typeList.isEmpty()) {
            OnNativeActivityMaterialActIdExistResult(false, false, -1, "types is empty", handle);
        } else {
            ActivitySDK.getInstance().getActivityMaterialActIdExist(typeList, new ActivitySDK.OnGetArticleMaterialStatusListListener() {
                @Override
                public void onSuccess(boolean exist) {
                    OnNativeActivityMaterialActIdExistResult(true, exist, 0, "", handle);
                }

                @Override
                public void onFail(int code, String message) {
                    OnNativeActivityMaterialActIdExistResult(false, false, code, message, handle);
                }
            });
        }
    }

    /**
     * Reads each element as text, so [1,"a"] gives ["1","a"]. Invalid JSON is logged and an empty
     * list is returned.
     */
    private static List<String> json2Array(String actJson) {
        List<String> typeList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(actJson);
            for (int index = 0; index < jsonArray.length(); index++) {
                typeList.add(jsonArray.optString(index));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return typeList;
    }

    /**
     * The push-to-talk volume calls are synchronous pass-throughs to the voice API. They return
     * its answer directly.
     */
    public static boolean setPTTMicVolume(int volume) {
        return ActivitySDK.getInstance().voiceAPI().setPTTMicVolume(volume);
    }

    public static boolean setPTTSpeakerVolume(int volume) {
        return ActivitySDK.getInstance().voiceAPI().setPTTSpeakerVolume(volume);
    }

    public static int getPTTMicVolume() {
        return ActivitySDK.getInstance().voiceAPI().getPTTMicVolume();
    }

    public static int getPTTSpeakerVolume() {
        return ActivitySDK.getInstance().voiceAPI().getPTTSpeakerVolume();
    }

    /**
     * Runs the action in the current web view with an empty id. The return value is the SDK's
     * answer.
     */
    public static boolean executeWebViewAction(String action) {
        return ActivitySDK.getInstance().executeWebViewAction("", action);
    }

    public static void cacheActivityListByTypesAndExtend(Activity activity) {
        ActivitySDK.getInstance().cacheActivityListByTypesAndExtend(activity);
    }

    public static void initCropVideoLicence() {
        ActivitySDK.getInstance().albumAPI().initCropVideoLicence();
    }

    /**
     * A rate of exactly 0 is treated as normal speed, so 0 becomes 1.0 while 1.5 stays 1.5. Every
     * other value, including negative ones, is passed through unchanged.
     */
    public static void playAudio(Activity activity, String url, int startPosition, float rate) {
        if (rate == 0) {
            rate = 1.0f;
        }
        AudioInfo audioInfo = new AudioInfo.Builder()
                .setAudioUrl(url)
                .setStartPosition(startPosition)
                .setRate(rate)
                .build();
        ActivitySDK.getInstance().audioAPI().playAudio(activity, audioInfo);
    }

    public static void pauseAudio() {
        ActivitySDK.getInstance().audioAPI().pause();
    }

    public static void resumeAudio() {
        ActivitySDK.getInstance().audioAPI().resume();
    }

    public static void setAudioRate(float rate) {
        ActivitySDK.getInstance().audioAPI().setRate(rate);
    }

    public static void setAudioVolume(int volume) {
        ActivitySDK.getInstance().audioAPI().setVolume(volume);
    }

    public static void seekAudio(int position) {
        ActivitySDK.getInstance().audioAPI().seek(position);
    }

    /**
     * The url and duration reported by the SDK are forwarded on handle. There is no separate
     * failure path.
     */
    public static void getAudioUrlDuration(String audioUrl, final long handle) {
        ActivitySDK.getInstance().audioAPI().getAudioUrlDuration(audioUrl, new IGetAudioDurationCallback() {
            @Override
            public void onResult(String url, int duration) {
                OnGetAudioDurationByUrl(url, duration, handle);
            }
        });
    }

    /**
     * Each of the six handles receives exactly one player event. For example, progress updates
     * arrive with position, duration and a preview flag on oRealTimeProgress.
     */
    public static void setAudioPlayerListener(final long oBeginPlaying, final long oEndPlaying,
                                              final long oRealTimeProgress, final long oPlayError, final long oPlayLoading, final long oPlayLoadingEnd) {
        ActivitySDK.getInstance().audioAPI().setAudioPlayerListener(new IAudioPlayerListener() {
            @Override
            public void beginPlaying(String audioUrl) {
                OnNativeAudioBeginPlaying(audioUrl, oBeginPlaying);
            }

            @Override
            public void endPlaying(String audioUrl) {
                OnNativeAudioEndPlaying(audioUrl, oEndPlaying);
            }

            @Override
            public void onPlayProgress(int position, int duration, boolean isPreview) {
                OnNativeAudioPlayProgress(position, duration, isPreview, oRealTimeProgress);
            }

            @Override
            public void playError(int errorCode, String errorMSG) {
                OnNativeAudioPlayError(errorCode, errorMSG, oPlayError);
            }

            @Override
            public void playLoading() {
                OnNativeAudioPlayLoading(oPlayLoading);
            }

            @Override
            public void playLoadingEnd() {
                OnNativeAudioPlayLoadingEnd(oPlayLoadingEnd);
            }
        });
    }

    /**
     * Serializes the player's current state with Gson. A null bean gives the text "null".
     */
    public static String getCurrentAudioInfo() {
        AudioPlayerInfoBean audioInfoBean = ActivitySDK.getInstance().audioAPI().getAudioPlayerInfoBean();
        Gson gson = new Gson();
        return gson.toJson(audioInfoBean);
    }

    public static int stopAudio() {
        return ActivitySDK.getInstance().audioAPI().stopAudio();
    }

    /**
     * Records for the given duration. On completion the path and duration are reported; failure
     * sends "" and 0.
     */
    public static void startRecordVoice(Activity activity, int duration, final long handle) {
        ActivitySDK.getInstance().audioAPI().startRecordVoice(activity, duration, new IAudioSystemCallback() {
            @Override
            public void onComplete(String path, int duration) {
                OnRecordVoiceResult(true, path, duration, 0, "", handle);
            }

            @Override
            public void onFail(int code, String message) {
                OnRecordVoiceResult(false, "", 0, code, message, handle);
            }
        });
    }

    public static void stopRecordVoice() {
        ActivitySDK.getInstance().audioAPI().stopRecordVoice();
    }

    public static void cancelRecordVoice() {
        ActivitySDK.getInstance().audioAPI().cancelRecordVoice();
    }


    /**
     * Unlike playAudioFile, a failure here echoes the requested path instead of "".
     */
    public static void playRecordVoice(String path, final long handle) {
        ActivitySDK.getInstance().audioAPI().playRecordVoice(path, new IAudioPlayCallback() {
            @Override
            public void onComplete(String path) {
                OnPlayRecordVoiceResult(true, path, 0, "", handle);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                OnPlayRecordVoiceResult(false, path, errCode, errMsg, handle);
            }
        });
    }

    public static void stopPlayRecordVoice() {
        ActivitySDK.getInstance().audioAPI().stopPlayRecordVoice();
    }


    public static int queryCurrentlyOpenedWebView() {
        return ActivitySDK.getInstance().queryCurrentlyOpenedWebView();
    }

    /**
     * paramsJson is a JSON array of upload descriptors. Element i is paired with dataArray[i], so
     * dataArray needs an entry for each element. A parse error part way through keeps the beans
     * already built and uploads only those. An empty paramsJson uploads an empty list.
     */
    public static void uploadImageList(Context activity, String paramsJson, final byte[][] dataArray, final long handle) {
        final List<CosUploadBean> paramsList = new ArrayList<>();
        if (!TextUtils.isEmpty(paramsJson)) {
            try {
                JSONArray paramJsons = new JSONArray(paramsJson);
                for (int index = 0; index < paramJsons.length(); index++) {
                    JSONObject jsonParam = paramJsons.getJSONObject(index);
                    CosUploadBean bean = new CosUploadBean.Builder()
                            .setCustomFileName(jsonParam.optString("customFileName"))
                            .setData(dataArray[index])
                            .setFilePath(jsonParam.optString("filePath"))
                            .setBusinessType(jsonParam.optString("businessType"))
                            .setUploadUrl(jsonParam.optString("uploadUrl")).build();
                    paramsList.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ActivitySDK.getInstance().cosAPI().uploadImageList(activity, paramsList, new ICosUploadImageListCallback() {
            @Override
            public void onResult(List<CosUploadImageResult> resultList) {
                // The whole result list is sent as one Gson JSON string. Success and failure per
                // image are left inside the list items.
                OnUploadImageListResult((new Gson()).toJson(resultList), handle);
            }
        });
    }

    /**
     * listId is parsed as ints, and extend is read by Gson as a string map, which gives null for
     * null or empty text. Since one try covers both, a bad listId leaves map null. The show result
     * goes to oSuccess through the general callback, and page load completion goes to
     * oLoadingComplete.
     */
    public static void showActivityListAndExtendWithComplete(Activity activity, String listId, String extend, final long oSuccess, final long oLoadingComplete) {
        ArrayList<Integer> typeList = new ArrayList<>();
        Map<String, String> map = null;

        try {
            JSONArray jsonArray = new JSONArray(listId);
            for (int index = 0; index < jsonArray.length(); index++) {
                typeList.add(jsonArray.optInt(index));
            }

            Gson gson = new Gson();
            map = gson.fromJson(extend, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();

        }
        ActivitySDK.getInstance().showActivityListByTypesExtendAndComplete(
                activity, typeList, map,
                new ActivitySDK.OnShowActivityListByTypeListener() {
                    @Override
                    public void onSuccess() {
                        Logger.d("ActivityAgent showActivityListByTypes success");
                        OnNativeGeneralCallBackResult(true, 0, "", oSuccess);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        OnNativeGeneralCallBackResult(false, code, message, oSuccess);
                    }
                },
                new ActivitySDK.OnWebCompleteListener() {
                    @Override
                    public void onComplete() {
                        OnShowActivityListComplete(oLoadingComplete);
                    }
                }
        );
    }

    /**
     * These host and language setters forward one value to the SDK's config API. They give no
     * result.
     */
    public static void setLanguage(String language) {
        ActivitySDK.getInstance().configAPI().setLanguage(language);
    }

    public static void uploadRecordFile(Context context, String filePath, byte[] data, String businessType, String customFileName, String uploadUrl, final long handle) {
        CosUploadBean bean = new CosUploadBean.Builder()
                .setFilePath(filePath)
                .setData(data)
                .setBusinessType(businessType)
                .setCustomFileName(customFileName)
                .setUploadUrl(uploadUrl).build();
        ActivitySDK.getInstance().audioAPI().uploadRecordVoiceFile(context, bean, new IAudioRecognizedCallback() {
            @Override
            public void onComplete(AudioUploadResult result) {
                OnUploadComplete(result.getUrl(), result.getContent(), result.getCode(), result.getMsg(), handle);
            }
        });
    }

    public static void setMomentHost(String host) {
        ActivitySDK.getInstance().configAPI().setMomentDomain(host);
    }

    public static void setActivityHost(String host) {
        ActivitySDK.getInstance().configAPI().setActivityDomain(host);
    }

    public static void setBoardMaterialHost(String host) {
        ActivitySDK.getInstance().configAPI().setBoardMaterialHost(host);
    }

    public static void setCosHost(String host) {
        ActivitySDK.getInstance().configAPI().setWosDomain(host);
    }

    public static void openAndroid13PermissionName(boolean open) {
        ActivitySDK.getInstance().configAPI().openAndroid13PermissionName(open);
    }

    /**
     * namesJson is a JSON array read as strings. Empty or invalid text passes an empty list along
     * with resId.
     */
    public static void setReadExternalStoragePermissionNameResId(Context context, int resId, String namesJson) {
        List<String> nameList = new ArrayList<>();
        if (!TextUtils.isEmpty(namesJson)) {
            try {
                JSONArray jsonArray = new JSONArray(namesJson);
                for (int index = 0; index < jsonArray.length(); index++) {
                    nameList.add(jsonArray.optString(index));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ActivitySDK.getInstance().configAPI().setReadExternalStoragePermissionNameResId(context, resId, nameList);
    }

    public static void setCosAuditHost(String host) {
        ActivitySDK.getInstance().configAPI().setCosAuditHost(host);
    }

    /**
     * Requests the audio player licence. The outcome is reported on the general callback.
     */
    public static void getPlayerLicense(final long handle) {
        ActivitySDK.getInstance().audioAPI().getPlayerLicense(new IAudioGetLicenseCallback() {
            @Override
            public void onSuccess() {
                OnNativeGeneralCallBackResult(true, 0, "", handle);
            }

            @Override
            public void onFail(int code, String message) {
                OnNativeGeneralCallBackResult(false, code, message, handle);
            }
        });
    }

    /**
     * Missing keys fall back to 0 or false through opt*, and invalid JSON leaves every builder
     * default in place. The keys "needCut" and "isNeedCompress" are read exactly as spelled. On
     * success the media list is returned as Gson JSON.
     */
    public static void openAlbum(Activity activity, String paramsJson, final long handle) {
        AlbumBean.Builder builder = new AlbumBean.Builder();
        try {
            JSONObject json = new JSONObject(paramsJson);
            builder.setOpenType(json.optInt("openType"));
            builder.setMaxCount(json.optInt("maxCount"));
            builder.isNeedCut(json.optBoolean("needCut"));
            builder.isNeedCompress(json.optBoolean("isNeedCompress"));
            builder.setImageLimitSize(json.optInt("imageLimitSize"));
            builder.setVideoLimitSize(json.optInt("videoLimitSize"));
            builder.setVideoLimitDuration(json.optInt("videoLimitDuration"));
            builder.showCamera(json.optBoolean("showCamera"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActivitySDK.getInstance().albumAPI().openActAlbum(activity, builder.build(), new IOpenAlbumCallback() {
            @Override
            public void onSuccess(List<MediaInfo> mediaList) {
                if (mediaList != null) {
                    // 优先返回压缩后的路径
                    for (MediaInfo info : mediaList) {
                        // The compressed path wins when it is non-empty; otherwise the show path
                        // is used. This overwrites each item's path before serialization, so the
                        // JSON's path field carries the chosen value.
                        info.path = TextUtils.isEmpty(info.compressPath) ? info.getShowPath() : info.compressPath;
                    }
                }
                // A null media list is serialized as "null" and still reported as success.
                OnNativeOpenAlbumCallback(true, new Gson().toJson(mediaList), 0, "", handle);
            }

            @Override
            public void onFail(int code, String message) {
                OnNativeOpenAlbumCallback(false, "", code, message, handle);
            }
        });
    }

    /**
     * Cancels the download task the SDK keeps under key.
     */
    public static void cancelDownloadTask(String key) {
        ActivitySDK.getInstance().cosAPI().cancelDownloadTask(key);
    }

    /**
     * Reads the recording config, where missing fields become 0, "" or false. Invalid JSON is only
     * logged, and the SDK then gets the builder defaults. startHandle is told when recording
     * actually starts; handle gets the final file path or the error.
     */
    public static void startRecordScreen(Activity activity, String configJson, final long handle, final long startHandle) {
        RecordScreenConfig.Builder builder = new RecordScreenConfig.Builder();
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject json = new JSONObject(configJson);
                builder.setFilePath(json.optString("filePath"));
                builder.setHeight(json.optInt("videoHeight"));
                builder.setWidth(json.optInt("videoWidth"));
                builder.setFrameRate(json.optInt("frameRate"));
                builder.setVideoBitRate(json.optInt("bitRate"));
                builder.saveAlbum(json.optBoolean("saveAlbum"));
            } catch (JSONException e) {
                Log.d("ActivitySdkAdapter", "startRecordScreen:json parse error");
            }
        }
        ActivitySDK.getInstance().startRecordingScreen(activity, builder.build(), new ActivitySDK.IRecordingScreenListener() {
            @Override
            public void onSuccess(String path) {
                OnNativeRecordScreenResult(true, path, 0, "", handle);
            }

            @Override
            public void onStartRecord() {
                OnNativeStartRecordScreen(startHandle);
            }

            @Override
            public void onFail(int code, String message) {
                OnNativeRecordScreenResult(false, "", code, message, handle);
            }
        });
    }

    /**
     * Calls ActivitySDK's stopRecording, which is separate from the voice API's stopRecording used
     * by stopRecord.
     */
    public static void stopRecordScreen() {
        ActivitySDK.getInstance().stopRecording();
    }

    /**
     * Saves the video at path to the album. The outcome is reported on the general callback.
     */
    public static void saveVideo2Album(Activity activity, String path, final long handle) {
        ActivitySDK.getInstance().albumAPI().saveVideoToPhotoAlbum(activity, path, new ActivitySDK.ISaveAlbumVideoListener() {
            @Override
            public void onSuccess() {
                OnNativeGeneralCallBackResult(true, 0, "", handle);
            }

            @Override
            public void onFail(int code, String message) {
                OnNativeGeneralCallBackResult(false, code, message, handle);
            }
        });
    }

    public static void openSingleAlbum(Activity activity, String paramsJson, final long handle) {
        SingleAlbumBean.Builder builder = new SingleAlbumBean.Builder();
        try {
            JSONObject json = new JSONObject(paramsJson);
            builder.setForceEdit(json.optBoolean("forceEdit"));
            builder.setOutputHeight(json.optInt("outputHeight"));
            builder.setOutputWidth(json.optInt("outputWidth"));
            builder.setCompress(json.optInt("compress"));
            // The original-ratio option is always turned off, whatever the JSON says.
            builder.setShowOriginalCropRatio(false);
            JSONArray ratioArray = json.optJSONArray("cropRatios");
            if (ratioArray != null && ratioArray.length() > 0) {
                // 0:原比例 1:1:1 2:4:3 3:3:4 4:自定义
                CropRatio[] ratios = new CropRatio[ratioArray.length()];
                for (int index = 0; index < ratioArray.length(); index++) {
                    // For example, [1,2] gives RATIO_1_1 and RATIO_4_3. A code outside 0 to 4
                    // leaves its slot null.
                    int ratio = ratioArray.optInt(index);
                    if (ratio == 0) {
                        ratios[index] = CropRatio.RATIO_0_0;
                    } else if (ratio == 1) {
                        ratios[index] = CropRatio.RATIO_1_1;
                    } else if (ratio == 2) {
                        ratios[index] = CropRatio.RATIO_4_3;
                    } else if (ratio == 3) {
                        ratios[index] = CropRatio.RATIO_3_4;
                    } else if (ratio == 4) {
                        ratios[index] = CropRatio.RATIO_CUSTOM;
                    }
                }
                builder.setCropRatios(ratios);
            }
        } catch (Exception e) {
            Log.i("ActivitySdkAdapter", "openSingleAlbum:json parse error");
        }
        ActivitySDK.getInstance().albumAPI().openAlbumSingle(activity, builder.build(), new IOpenAlbumSingleCallback() {
            @Override
            public void onSuccess(SingleMediaInfo info) {
                // Sends the selected file's path and its bytes together.
                OnOpenSingleAlbumResult(true, info.getPath(), info.getData(), 0, "", handle);
            }

            @Override
            public void onFail(int code, String message) {
                // Failure sends an empty byte array instead of null.
                OnOpenSingleAlbumResult(false, "", new byte[0], code, message, handle);
            }
        });
    }

    /**
     * Passes paramsJson to the SDK as it is. A null byte result is replaced with an empty array,
     * so the native side always gets an array.
     */
    public static void generateGraphic(Activity activity, String paramsJson, final long handle) {
        ActivitySDK.getInstance().generateGraphic(activity, paramsJson, new ActivitySDK.OnCaptureCallback() {
            @Override
            public void onSuccess(String filePath, byte[] fileBytes) {
                OnGetGenerateGraphicResult(true, filePath, fileBytes == null ? new byte[0] : fileBytes, 0, "", handle);
            }

            @Override
            public void onFail(int code, String message) {
                OnGetGenerateGraphicResult(false, "", new byte[0], code, message, handle);
            }
        });
    }


    /**
     * These declarations have no Java body; they are bound through JNI to native code loaded by
     * the app. The methods above call them from SDK callbacks on whatever thread the SDK uses, or
     * on the main thread for the posted calls.
     */
    public static native void OnNativeGetSocialForumData(String data, long handle);

    public static native void OnNativeJSResponseResult(String data, long handle);

    public static native void OnSurveyFinish(String data, long handle);

    public static native void OnActivityData(String data, long handle, int type);

    public static native void OnActivityList(String data, long handle, int type);

    public static native void OnActivityDetail(String data, long handle, int type);

    public static native void OnWebClose();

    public static native void OnNativeToJsResult(String data, long handle, int type);

    public static native void OnCustomJavaScriptEvent(String data);

    public static native void OnWebComplete(long handle);

    public static native void OnNativeUploadVideoResult(boolean success, String cover, String url, int code, String errorMsg, long handle);

    public static native void OnNativeUploadImagesResult(boolean success, String[] imgLocalPathArray, int code, String errorMsg, long handle);

    public static native void OnNativeUploadResult(boolean success, String url, int code, String errorMsg, long handle);

    public static native void OnNativeDownloadResult(boolean success, String filePath, int code, String errorMsg, long handle);

    public static native void OnNativeDownloadBySignatureResult(boolean success, String filePath, int code, String errorMsg, long handle);

    public static native void OnOpenSingleAlbumResult(boolean success, String filePath, byte[] data, int code, String errorMsg, long handle);

    public static native void OnNativeGeneralCallBackResult(boolean success, int code, String errorMsg, long handle);

    public static native void OnNativeRecordProgress(String language, String value, long handle, long longTextListener);

    /**
     * The final recording result carries all three handles given to startRecording.
     */
    public static native void OnNativeRecordResult(boolean success, String path, int duration, int code, String errorMsg, long handle, long longTextListener, long micVolumeListener);

    public static native void OnNativeRecordMicVolumeResult(long handle, long micVolumeListener, int volume);

    public static native void OnNativePlayAudioResult(boolean success, String path, int code, String errorMsg, long handle);

    public static native void OnNativeUploadAudioFileResult(boolean success, String audioUrl, String subtitle, int duration, int code, String errMsg, long handle);

    public static native void OnNativeDownloadAudioFileResult(boolean success, String filePath, String extend, int duration, int code, String errMsg, long handle);

    public static native void OnNativeDownloadAudioBySuffixResult(boolean success, String filePath, String extend, int duration, int code, String errMsg, long handle);

    public static native void OnNativeRecognizeAudioUrlResult(boolean success, String url, String content, int code, String errMsg, long handle);

    public static native void OnNativeEnterAudioRoomResult(boolean success, int code, String errMsg, long handle);

    public static native void OnNativeAudioRoomDisconnect(int err, String errMsg, long handle);

    /**
     * Receives the total audio stream count from enterAudioRoom, under this parameter name.
     */
    public static native void OnNativeAudioStreamsChange(int eapiErr, long handle);

    public static native void OnNativeRoomMemberChange(int code, String errMsg, long handle);

    public static native void OnNativeMemberCountChange(int err, int userInChannelCount, int muteCount, long handle);

    public static native void OnNativeExitAudioRoomResult(boolean success, int code, String errMsg, long handle);

    public static native void OnNativeGetActivityListResult(boolean success, String data, int code, String errorMsg, long handle);

    public static native void OnNativeOpenAlbumCallback(boolean result, String listJson, int code, String error, long handle);

    public static native void OnRedeemCodeResult(boolean success, int code, String errorMsg, long handle);

    public static native void OnGetRolesResult(boolean success, String roles, int code, String errorMsg, long handle);

    public static native void OnShareImage2Forum(boolean success, int code, String errorMsg, long handle);

    public static native void OnGetFileContentDataResult(boolean success, String md5, long contentLength, byte[] encryptData, int code, String errorMsg, long handle);

    public static native void OnGetFileContentPathResult(boolean success, String md5, long contentLength, String encryptFilePath, int code, String errorMsg, long handle);

    public static native void OnGetGenerateGraphicResult(boolean success, String filePath, byte[] fileBytes, int code, String errorMsg, long handle);

    public static native void OnUploadImageListResult(String result, long handle);

    public static native void OnNativeActivityMaterialActIdExistResult(boolean result, boolean isExist, int code, String errorMsg, long handle);

    public static native void OnMemberVolumeResult(String uid, int volume, long handle);

    public static native void OnMaxVolumeResult(String uid, int volume, long handle);

    public static native void OnGetVoiceDurationResult(boolean result, String path, int duration, int code, String errorMsg, long handle);

    public static native void OnGetRoomUserCountResult(boolean result, int count, int code, String errorMsg, long handle);

    /**
     * requestCode receives one of the ACT_REQUEST_PERMISSION values, and result is 0 for granted
     * or -1 for denied.
     */
    public static native void OnRequestPermissionResult(int requestCode, int result, long handle);

    public static native void OnGetMaterialActIdResult(boolean success, String data, int code, String message, long handle);

    public static native void OnNativeAudioBeginPlaying(String audioUrl, long handle);

    public static native void OnNativeAudioEndPlaying(String audioUrl, long handle);

    public static native void OnNativeAudioPlayProgress(int position, int duration, boolean isPreview, long handle);

    public static native void OnNativeAudioPlayError(int errorCode, String msg, long handle);

    public static native void OnUploadComplete(String url, String content, int code, String msg, long handle);

    public static native void OnNativeAudioPlayLoading(long handle);

    public static native void OnNativeAudioPlayLoadingEnd(long handle);

    public static native void OnRecordVoiceResult(boolean result, String path, int duration, int code, String errorMsg, long handle);

    public static native void OnPlayRecordVoiceResult(boolean result, String path, int code, String errorMsg, long handle);

    /**
     * Called once the page opened by showActivityListAndExtendWithComplete reports that it has
     * finished loading.
     */
    public static native void OnShowActivityListComplete(long handle);

    public static native void OnGetAudioDurationByUrl(String url, int duration, long handle);

    public static native void OnPlayVideoCallback(boolean result, int code, String errorMsg, long handle);

    public static native void OnNativeStartRecordScreen(long handle);

    public static native void OnNativeRecordScreenResult(boolean result, String path, int code, String errorMsg, long handle);

    /**
     * data is the edited image on success and null on failure.
     */
    public static native void OnNativeEditImageResult(boolean result, byte[] data, int code, String msg, long handle);

    public static native void OnGetOutOfServiceAnnouncement(boolean result, String title, String content, int interval, int code, String msg, long handle);

}
