/*
 * Gathers the activity SDK's public entry points on one lazily created singleton. Server calls
 * build a URL from a ConfigAPI domain and go through send. send copies the params and passes them,
 * with SdkEnvironment's app id and secret, to ActivityRequest. call wraps send and turns the reply
 * envelope into onSuccess(data as text) or onFail(code, message). Page, media and recording calls
 * go to ActivityWebView, Media, ImageEditor, LivePlayer and ScreenRecorder. State kept across
 * calls: the last list URL for offline caching, at most one live overlay and one video overlay,
 * and the orientation used by full-screen players.
 */
package com.wellevia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.ext.ImageEditor;
import com.wellevia.activity.ext.LivePlayer;
import com.wellevia.activity.ext.ScreenRecorder;
import com.wellevia.activity.manager.ActivityRequest;
import com.wellevia.activity.manager.PermissionRequester;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.open.sub.AudioAPI;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.Media;
import com.wellevia.activity.open.sub.VoiceAPI;
import com.wellevia.activity.record.RecordScreenConfig;
import com.wellevia.activity.redeem.RoleBean;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetworkUtil;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.vod.IVodShowListener;
import com.wellevia.activity.web.ActivityWebView;
import com.wellevia.google.gson.Gson;
import com.wellevia.google.gson.reflect.TypeToken;
import com.wellevia.permission.newapi.PermissionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity SDK's facade. Server calls are signed requests to the domains set through
 * configAPI(); their answer is {"code":0,"msg":"","data":...}. Codes of local failures: -1 not
 * possible now, -2 bad input, -5 cancelled, -6 no permission.
 */
public class ActivitySDK {

    /**
     * success is the transport outcome and data the reply text; call parses that text, while
     * callers given this listener directly receive it unchanged.
     */
    public interface OnActivityDataListener {
        void onActivityData(boolean success, String data);
    }

    /**
     * Success means the page opened; fail gives -2 for a missing domain or types and -1 when the
     * page cannot open.
     */
    public interface OnShowActivityListByTypeListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    public interface OnWebCompleteListener {
        void onComplete();
    }

    public interface OnActivityListByTypeListener {
        void onSuccess(String response);

        void onFail(int code, String message);
    }

    public interface OnActivityAwardsListListener {
        void onSuccess(String response);

        void onFail(int code, String message);
    }

    public interface OnRolesListener {
        void onSuccess(List<RoleBean> roles);

        void onFail(int code, String message);
    }

    public interface OnRedeemListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    public interface IOnOpenShareCommunityListener {
        void onOpenClippingPageSuccess();

        void onFail(int code, String message);
    }

    public interface IOpenDeeplinkUrlListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    public interface IImageEditorListener {
        void onSuccess(byte[] imageData);

        void onFail(int code, String message);
    }

    public interface ISaveAlbumPhotoListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    public interface ISaveAlbumVideoListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    public interface OnGetArticleMaterialActIdListListener {
        void onSuccess(List<String> actIds);

        void onFail(int code, String message);
    }

    public interface OnGetArticleMaterialStatusListListener {
        void onSuccess(boolean exist);

        void onFail(int code, String message);
    }

    public interface IOutOfServerTipsListener {
        void onSuccess(String title, String content, int interval);

        void onFail(int code, String message);
    }

    public interface IRecordingScreenListener {
        void onSuccess(String path);

        void onStartRecord();

        void onFail(int code, String message);
    }

    public interface OnCaptureCallback {
        void onSuccess(String filePath, byte[] fileBytes);

        void onFail(int code, String message);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance, and class initialisation
     * ensures a single instance even when first calls run concurrently.
     */
    private static class Holder {
        static final ActivitySDK INSTANCE = new ActivitySDK();
    }

    public static ActivitySDK getInstance() {
        return Holder.INSTANCE;
    }

    // the last activity list shown, for cacheActivityListByTypesAndExtend
    private String listUrl;
    /**
     * Current live overlay, null when none; addLive replaces it and closeLiveShowView clears it.
     */
    private Overlay live;
    /**
     * Current full-screen video overlay; onEnd compares against it so that an old player's end
     * cannot close a newer one.
     */
    private Overlay video;
    /**
     * Requested orientation for openCommonLiveShowView and playVideoWithPath; UNSPECIFIED leaves
     * the Activity's orientation alone.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private ActivitySDK() {
    }

    public CosAPI cosAPI() {
        return CosAPI.getInstance();
    }

    public VoiceAPI voiceAPI() {
        return VoiceAPI.getInstance();
    }

    public AudioAPI audioAPI() {
        return AudioAPI.getInstance();
    }

    public AlbumAPI albumAPI() {
        return AlbumAPI.getInstance();
    }

    public ConfigAPI configAPI() {
        return ConfigAPI.getInstance();
    }

    // ---- server calls ----

    // url: absolute, or a path on domain.
    private static String url(String domain, String url) {
        // A url starting with http (https included) passes through; anything else is appended,
        // e.g. url(D, "/api/forum/data") gives D + "/api/forum/data", and a null url gives D
        // alone.
        return url != null && url.startsWith("http") ? url : domain + (url == null ? "" : url);
    }

    private static void send(Context context, String url, String subChannel, Map<String, String> params, boolean get, OnActivityDataListener listener) {
        SdkEnvironment env = SdkEnvironment.getInstance();
        // The params are copied into a fresh HashMap, so a null map is sent as empty and the
        // caller's own map is never handed to ActivityRequest.
        HashMap<String, String> copy = new HashMap<>();
        if (params != null) {
            copy.putAll(params);
        }
        // The flag slot that getActivityDataWithGameUserInfo fills from shouldEncrypt is always
        // true here, get fills the other flag, and the app secret goes in twice just as it does
        // there.
        ActivityRequest.getInstance().sendRequest(context, url, subChannel, env.getAppSecret(), copy, true, get,
                env.getAppId(), env.getAppSecret(), listener);
    }

    // Unwraps the answer: data (as text) or the code and message of a failure.
    private static void call(Context context, String url, Map<String, String> params, boolean get, final OnActivityListByTypeListener result) {
        // A URL that does not start with http means the configured domain was empty (the path was
        // appended to nothing), so it is reported as -1 "no host set" without any request.
        if (context == null || !url.startsWith("http")) {
            result.onFail(-1, context == null ? "not initialised" : "no host set");
            return;
        }
        // The app id fills the sub channel slot here, where getActivityDataWithGameUserInfo passes
        // the OneId instead.
        send(context, url, SdkEnvironment.getInstance().getAppId(), params, get, new OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    int code = json.optInt("code", -1);
                    // Only a transport success with code 0 counts as success; a reply without a
                    // code reads as -1 through optInt's default and is reported as a failure.
                    if (success && code == 0) {
                        Object value = json.opt("data");
                        // data goes out as text: an object or array as its JSON, a string
                        // unchanged, and a missing field as an empty string.
                        result.onSuccess(value == null ? "" : String.valueOf(value));
                    } else {
                        // For a server refusal, code and msg are used, e.g.
                        // {"code":1001,"msg":"expired"} gives onFail(1001, "expired"). For a
                        // transport failure, code (default -3) and message are read. Either
                        // message falls back to the whole reply text.
                        result.onFail(success ? code : json.optInt("code", -3), json.optString(success ? "msg" : "message", data));
                    }
                } catch (JSONException e) {
                    // An unparseable reply gives -1 if the transport succeeded and -3 if it
                    // failed, with the raw text as the message.
                    result.onFail(success ? -1 : -3, data);
                }
            }
        });
    }

    private static String join(List<?> list) {
        // Comma-joins each element's toString with no brackets or spaces, e.g. [1, 2, 3] becomes
        // "1,2,3".
        return TextUtils.join(",", list);
    }

    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Reads key-value pairs: an odd trailing key has no value and is dropped, so
        // map("a","1","b") gives {a=1}, and a repeated key keeps its last value.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** url: absolute or a path on the activity domain; the OneId goes as the sub channel. */
    public void getActivityDataWithGameUserInfo(Context context, String url, String oneId, Map<String, String> params, boolean shouldEncrypt, boolean isGet, final OnActivityDataListener listener) {
        SdkEnvironment env = SdkEnvironment.getInstance();
        // The HashMap copy constructor needs a non-null params map; unlike send, a null map throws
        // here.
        HashMap<String, String> copy = new HashMap<>(params);
        // Here the OneId takes the sub channel slot, and both the encryption flag and the method
        // come from the caller; the other calls fix them.
        ActivityRequest.getInstance().sendRequest(context, url(ConfigAPI.getInstance().getActivityDomain(), url), oneId,
                env.getAppSecret(), copy, shouldEncrypt, isGet, env.getAppId(), env.getAppSecret(), listener);
    }

    public void getActivityListByTypes(Activity activity, List<Integer> types, final OnActivityListByTypeListener listener) {
        // GET with the types joined by commas; onSuccess receives the envelope's data as text.
        call(activity, ConfigAPI.getInstance().getActivityDomain() + "/api/activity/listByTypes", map("types", join(types)), true, listener);
    }

    public void getActivityAwardsList(Activity activity, List<Integer> types, final OnActivityAwardsListListener listener) {
        // Same call shape as the list but a different endpoint; the adapter only forwards both
        // outcomes to the awards listener type.
        call(activity, ConfigAPI.getInstance().getActivityDomain() + "/api/activity/awards", map("types", join(types)), true, new OnActivityListByTypeListener() {
            @Override
            public void onSuccess(String response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFail(int code, String message) {
                listener.onFail(code, message);
            }
        });
    }

    /** The answer goes to the listener as it comes. */
    public void getActivityAwardsStatusWithType(Context context, List<String> actIds, OnActivityDataListener listener) {
        // Bypasses call, so the listener gets the raw success flag and reply envelope and must
        // unwrap code and data itself.
        send(context, ConfigAPI.getInstance().getActivityDomain() + "/api/activity/awards/status", SdkEnvironment.getInstance().getAppId(),
                map("actIds", join(actIds)), true, listener);
    }

    public void receiveActivityAwardsWithId(Context context, String actId, OnActivityDataListener listener) {
        // Sent with get false, while the query calls use true; the raw reply goes to the listener.
        send(context, ConfigAPI.getInstance().getActivityDomain() + "/api/activity/awards/receive", SdkEnvironment.getInstance().getAppId(),
                map("actId", actId), false, listener);
    }

    /** data: the act ids, a JSON array. */
    public void getArticleMaterialActIdListWithAppId(String appId, List<String> types, final OnGetArticleMaterialActIdListListener listener) {
        // Uses SdkEnvironment's context; if that is null, call fails at once with -1 "not
        // initialised".
        call(SdkEnvironment.getInstance().getContext(), ConfigAPI.getInstance().getBoardMaterialHost() + "/api/material/actIds",
                map("appId", appId, "types", join(types)), true, new OnActivityListByTypeListener() {
                    @Override
                    public void onSuccess(String response) {
                        List<String> ids = new ArrayList<>();
                        try {
                            // data must be a JSON array, and getString turns numbers into text, so
                            // [12,"a3"] gives ["12","a3"]; any parse error reports -1 instead of a
                            // partial list.
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                ids.add(array.getString(i));
                            }
                        } catch (JSONException e) {
                            listener.onFail(-1, "bad answer: " + response);
                            return;
                        }
                        listener.onSuccess(ids);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        listener.onFail(code, message);
                    }
                });
    }

    /** data: {"exist":true|false}. */
    public void getActivityMaterialActIdExist(List<String> actIds, final OnGetArticleMaterialStatusListListener listener) {
        call(SdkEnvironment.getInstance().getContext(), ConfigAPI.getInstance().getBoardMaterialHost() + "/api/material/exist",
                map("actIds", join(actIds)), true, new OnActivityListByTypeListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // getBoolean also accepts the strings "true" and "false"; a missing
                            // exist field or a reply that is not an object reports -1.
                            listener.onSuccess(new JSONObject(response).getBoolean("exist"));
                        } catch (JSONException e) {
                            listener.onFail(-1, "bad answer: " + response);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        listener.onFail(code, message);
                    }
                });
    }

    /** data: {"title","content","interval"}. */
    public void getOutOfServiceAnnouncement(String gameId, final IOutOfServerTipsListener listener) {
        call(SdkEnvironment.getInstance().getContext(), ConfigAPI.getInstance().getActivityDomain() + "/api/announcement/outOfService",
                map("gameId", gameId), true, new OnActivityListByTypeListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Missing fields default to empty text and to an interval of 0, so
                            // only a reply that is not an object fails.
                            listener.onSuccess(json.optString("title"), json.optString("content"), json.optInt("interval"));
                        } catch (JSONException e) {
                            listener.onFail(-1, "bad answer: " + response);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        listener.onFail(code, message);
                    }
                });
    }

    /** forumUrl: absolute, or a path on the moment domain (empty: /api/forum/data). */
    public void getSocialForumData(Context context, String forumUrl, String forumId, Map<String, String> params, boolean isShowForumArticle, OnActivityDataListener listener) {
        // params entries go in after forumId and showArticle, so a caller key with the same name
        // wins; params must not be null, or putAll throws.
        Map<String, String> all = map("forumId", forumId, "showArticle", String.valueOf(isShowForumArticle));
        all.putAll(params);
        send(context, url(ConfigAPI.getInstance().getMomentDomain(), TextUtils.isEmpty(forumUrl) ? "/api/forum/data" : forumUrl),
                SdkEnvironment.getInstance().getAppId(), all, true, listener);
    }

    /** The user's roles; data: an array of roles. forumUrl as in getSocialForumData (empty: /api/forum/roles). */
    public void getRolesWithServerId(Context context, String forumUrl, String gameId, String openID, final OnRolesListener listener) {
        // An empty forumUrl falls back to the roles path on the moment domain; an absolute
        // forumUrl is used unchanged.
        call(context, url(ConfigAPI.getInstance().getMomentDomain(), TextUtils.isEmpty(forumUrl) ? "/api/forum/roles" : forumUrl),
                map("gameId", gameId, "openId", openID), true, new OnActivityListByTypeListener() {
                    @Override
                    public void onSuccess(String response) {
                        List<RoleBean> roles = null;
                        try {
                            // Gson maps the data text to a list of RoleBean; the anonymous
                            // TypeToken subclass keeps the generic element type at run time.
                            roles = new Gson().fromJson(response, new TypeToken<List<RoleBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            // Any Gson exception becomes -1 with the reply text, and onSuccess is
                            // not reached.
                            listener.onFail(-1, "bad answer: " + response);
                            return;
                        }
                        listener.onSuccess(roles);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        listener.onFail(code, message);
                    }
                });
    }

    public void redeemCodeVerify(Context context, String gameId, String redeemCode, final OnRedeemListener listener) {
        // Checked locally, so an empty code never reaches the server; -2 is the bad-input code.
        if (TextUtils.isEmpty(redeemCode)) {
            listener.onFail(-2, "no redeem code");
            return;
        }
        // Sent with get false; success carries no data, so the response text is dropped.
        call(context, ConfigAPI.getInstance().getActivityDomain() + "/api/redeem/verify", map("gameId", gameId, "redeemCode", redeemCode),
                false, new OnActivityListByTypeListener() {
                    @Override
                    public void onSuccess(String response) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        listener.onFail(code, message);
                    }
                });
    }

    // ---- activity pages ----

    /** Shows the activity list page of the activity domain for these types. */
    public void showActivityListByTypes(Activity activity, ArrayList<Integer> types, OnShowActivityListByTypeListener listener) {
        // Both shorter forms delegate here with a null extend and a null complete.
        showActivityListByTypesExtendAndComplete(activity, types, null, listener, null);
    }

    public void showActivityListByTypesAndExtend(Activity activity, ArrayList<Integer> types, Map<String, String> extend, OnShowActivityListByTypeListener listener) {
        showActivityListByTypesExtendAndComplete(activity, types, extend, listener, null);
    }

    /**
     * extend (may be null) goes into the page's query. Success when the page opens; complete when
     * it has loaded. Offline, the copy kept by cacheActivityListByTypesAndExtend is shown.
     */
    public void showActivityListByTypesExtendAndComplete(Activity activity, ArrayList<Integer> types, Map<String, String> extend, OnShowActivityListByTypeListener listener, final OnWebCompleteListener complete) {
        String domain = ConfigAPI.getInstance().getActivityDomain();
        // Domain and types are checked first; the domain message wins when both are missing.
        if (types == null || types.isEmpty() || TextUtils.isEmpty(domain)) {
            listener.onFail(-2, TextUtils.isEmpty(domain) ? "no activity domain" : "no activity types");
            return;
        }
        // Uri.Builder encodes each value, e.g. types [1,2] adds types=1%2C2 after appId and lang.
        Uri.Builder uri = Uri.parse(domain + "/page/activityList").buildUpon()
                .appendQueryParameter("appId", SdkEnvironment.getInstance().getAppId())
                .appendQueryParameter("lang", ConfigAPI.getInstance().getLanguage())
                .appendQueryParameter("types", join(types));
        if (extend != null) {
            for (Map.Entry<String, String> entry : extend.entrySet()) {
                // extend entries are appended after the fixed ones, so a duplicate name appears
                // twice in the query rather than replacing the first.
                uri.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // Stored before the page opens, even if opening then fails, so cachedList and
        // cacheActivityListByTypesAndExtend work on this URL.
        listUrl = uri.build().toString();
        String url = listUrl;
        File cached = cachedList(activity);
        // The cached copy is used only when the network is down and the file exists; in every
        // other case the live URL is opened, even offline.
        if (!NetworkUtil.isNetworkAvailable(activity) && cached.isFile()) {
            url = Uri.fromFile(cached).toString();
        }
        // onLoaded drives complete; the listener only learns whether open returned true.
        boolean opened = ActivityWebView.open(activity, "", url, new ActivityWebView.PageListener() {
            @Override
            public void onLoaded() {
                if (complete != null) {
                    complete.onComplete();
                }
            }
        });
        if (opened) {
            listener.onSuccess();
        } else {
            listener.onFail(-1, "cannot open the page");
        }
    }

    private File cachedList(Context context) {
        // The file lives in the pages cache and is named from Media.md5 of listUrl's bytes;
        // String.valueOf turns a null listUrl into "null" instead of throwing.
        return new File(Media.cache(context, "pages"), Media.md5(String.valueOf(listUrl).getBytes()) + ".html");
    }

    /** Keeps a copy of the last activity list page for showing it offline. */
    public void cacheActivityListByTypesAndExtend(final Activity activity) {
        // Captured once at the call; nothing happens before any list has been shown.
        final String url = listUrl;
        if (url == null) {
            return;
        }
        Media.background(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on Media's background path: the page is fetched with GET and written
                    // whole, and any failure is only logged.
                    Media.write(cachedList(activity), Media.http("GET", url, null));
                } catch (Exception e) {
                    Logger.e("cacheActivityList " + e);
                }
            }
        });
    }

    public void abortShowingActivityList() {
        ActivityWebView.closeAll();
    }

    /** Hands the action to window.onNativeAction of the page; false when no page is open. */
    public boolean executeWebViewAction(String activityId, String action) {
        // The && guard turns the script into a no-op in pages without onNativeAction, and quote
        // makes action a string literal; no result callback is passed.
        return ActivityWebView.evaluate(activityId, "window.onNativeAction&&window.onNativeAction(" + JSONObject.quote(action) + ")", null);
    }

    /** The number of activity pages open. */
    public int queryCurrentlyOpenedWebView() {
        return ActivityWebView.openedCount();
    }

    // ---- forum, deeplink, images ----

    /**
     * Shares an image (clipped by the image editor) or a video (shareType 1, at most
     * videoLimitSize KB): it is uploaded to the moment domain, then the forum page opens with it.
     */
    public void graphicClippingAndShareSocialForumWithUrl(final Activity activity, final String forumUrl, final SocialForumShareImgInfo info, final IOnOpenShareCommunityListener listener) {
        // bytes prefers the in-memory data and falls back to reading filePath.
        final byte[] data = bytes(info.fileBytes, info.filePath);
        final boolean isVideo = info.shareType == 1;
        // The size limit applies only to videos and only when positive. It is in KB and multiplied
        // as a long, so 500 gives 512000 bytes and a large limit cannot overflow an int.
        if (data == null || TextUtils.isEmpty(forumUrl) || isVideo && info.videoLimitSize > 0 && data.length > info.videoLimitSize * 1024L) {
            // The first failing check picks the message: no data, then no forum URL, then size.
            listener.onFail(-2, data == null ? "nothing to share" : TextUtils.isEmpty(forumUrl) ? "no forum url" : "video too large");
            return;
        }
        if (isVideo) {
            // Videos skip the editor and are uploaded with the .mp4 suffix.
            share(activity, forumUrl, data, ".mp4", listener);
            return;
        }
        // Images pass through ImageEditor first; its non-zero code and message go straight to the
        // listener.
        ImageEditor.edit(activity, data, 0, 0, new ImageEditor.Result() {
            @Override
            public void onResult(int code, String msg, byte[] image) {
                if (code == 0) {
                    share(activity, forumUrl, image, ".jpg", listener);
                } else {
                    listener.onFail(code, msg);
                }
            }
        });
    }

    private void share(final Activity activity, final String forumUrl, final byte[] data, final String suffix, final IOnOpenShareCommunityListener listener) {
        // Upload target: the moment domain's share path, followed by Media.md5 of the bytes and
        // the suffix.
        final String upload = ConfigAPI.getInstance().getMomentDomain() + "/api/forum/share/" + Media.md5(data) + suffix;
        Media.background(new Runnable() {
            @Override
            public void run() {
                String url = null;
                String error = null;
                try {
                    String reply = new String(Media.http("PUT", upload, data), "UTF-8");
                    // A reply starting with { is read as JSON and its url used, falling back to
                    // the upload URL; any other reply, even an empty one, means the upload URL
                    // itself is shared.
                    url = reply.trim().startsWith("{") ? new JSONObject(reply).optString("url", upload) : upload;
                } catch (Exception e) {
                    // Any failure, a JSON parse error included, leaves url null; it is reported as
                    // -3 with the exception message, or the text null when there is none.
                    error = String.valueOf(e.getMessage());
                }
                final String shared = url;
                final String failure = error;
                // The result returns to the main thread before the page opens or the listener is
                // called.
                Media.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // On success, shareUrl is appended to forumUrl's query and that page
                        // opens; a page that cannot open gives -1.
                        if (shared == null) {
                            listener.onFail(-3, failure);
                        } else if (ActivityWebView.open(activity, "", Uri.parse(forumUrl).buildUpon()
                                .appendQueryParameter("shareUrl", shared).build().toString(), null)) {
                            listener.onOpenClippingPageSuccess();
                        } else {
                            listener.onFail(-1, "cannot open the forum page");
                        }
                    }
                });
            }
        });
    }

    private static byte[] bytes(byte[] data, String path) {
        // An empty array counts as missing, so filePath is tried next.
        if (data != null && data.length > 0) {
            return data;
        }
        try {
            // No path and an unreadable file both give null, which callers report as bad input
            // (-2).
            return TextUtils.isEmpty(path) ? null : Media.read(new File(path));
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens the app that takes the deeplink, else the url in a browser. */
    public void openDeeplinkUrl(Activity activity, DeeplinkBean bean, IOpenDeeplinkUrlListener listener) {
        PackageManager pm = activity.getPackageManager();
        // The deeplink is tried before the url, and an empty entry is skipped.
        for (String link : new String[]{bean.deeplink, bean.url}) {
            if (TextUtils.isEmpty(link)) {
                continue;
            }
            // FLAG_ACTIVITY_NEW_TASK starts the target as its own task.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The deeplink needs an installed Activity that resolves it, while the url is started
            // without that check so a browser can take it; a failed startActivity is logged and
            // the next link is tried.
            if (link.equals(bean.url) || intent.resolveActivity(pm) != null) {
                try {
                    activity.startActivity(intent);
                    listener.onSuccess();
                    return;
                } catch (Exception e) {
                    Logger.e("openDeeplinkUrl " + e);
                }
            }
        }
        // Reached when both links are empty or every start failed.
        listener.onFail(-1, "nothing can open the link");
    }

    /** The image editor edits the image; with saveAlbum the result is saved to the album too. */
    public void openImageEditWithImageData(final Activity activity, final AlbumEditorInfo info, final IImageEditorListener listener) {
        // Same data-or-path rule as sharing; an empty array with no path gives -2.
        byte[] data = bytes(info.imageData, info.imagePath);
        if (data == null) {
            listener.onFail(-2, "no image");
            return;
        }
        ImageEditor.edit(activity, data, 0, 0, new ImageEditor.Result() {
            @Override
            public void onResult(int code, String msg, byte[] image) {
                if (code != 0) {
                    listener.onFail(code, msg);
                } else if (info.saveAlbum && !Media.saveToAlbum(activity, image, "edit_" + System.currentTimeMillis() + ".jpg", false)) {
                    listener.onFail(-1, "cannot save to the album");
                } else {
                    listener.onSuccess(image);
                }
            }
        });
    }

    /** Below Android 10 the write permission is needed first. */
    public void saveImageToPhotoAlbum(final Activity activity, final byte[] data, final String fileName, final ISaveAlbumPhotoListener listener) {
        // Checked before any permission prompt is shown.
        if (data == null || data.length == 0 || TextUtils.isEmpty(fileName)) {
            listener.onFail(-2, "no image or name");
            return;
        }
        PermissionUtil.PermissionCallback save = new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> denied, List<String> neverAskAgain) {
                // Below Android 10 (Q) at least one write permission must have been granted; from
                // Q on, the granted list is not consulted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && granted.isEmpty()) {
                    listener.onFail(-6, "no permission to save");
                } else if (Media.saveToAlbum(activity, data, fileName, false)) {
                    listener.onSuccess();
                } else {
                    listener.onFail(-1, "cannot save to the album");
                }
            }
        };
        // Android 10 and later skip the prompt, and the callback runs at once with empty lists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PermissionRequester.getInstance().requestWriteStoragePermission(activity, save);
        } else {
            save.onPermissionResult(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
        }
    }

    /**
     * The window as an image: params {"width","height","format":"png"|"jpg","quality","fileName"}.
     * Drawn on the main thread; the callback is called there.
     */
    public void generateGraphic(final Activity activity, final String paramsJson, final OnCaptureCallback callback) {
        // View drawing belongs on the main thread, so capture is posted there, and every callback
        // outcome is delivered on that thread.
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                capture(activity, paramsJson, callback);
            }
        });
    }

    private void capture(Activity activity, String paramsJson, OnCaptureCallback callback) {
        try {
            JSONObject params = new JSONObject(TextUtils.isEmpty(paramsJson) ? "{}" : paramsJson);
            View window = activity.getWindow().getDecorView();
            // Width and height default to the window's own size, so a window that has not been
            // laid out yet gives 0 and the -2 "no size" failure.
            int width = params.optInt("width", window.getWidth());
            int height = params.optInt("height", window.getHeight());
            if (width <= 0 || height <= 0) {
                callback.onFail(-2, "no size");
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                // Scales so the whole window fits the requested size, e.g. a 1080×2400 window
                // drawn into 540×1200 uses 0.5 on both axes; unequal ratios stretch the image.
                canvas.scale(width / (float) window.getWidth(), height / (float) window.getHeight());
            }
            window.draw(canvas);
            // Any format other than "jpg" gives PNG, "jpeg" or no format included; quality
            // defaults to 90, and PNG output ignores it.
            boolean png = !"jpg".equals(params.optString("format"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, params.optInt("quality", 90), out);
            byte[] bytes = out.toByteArray();
            // fileName defaults to graphic_<millis>, and the extension always follows the format,
            // so "shot" in jpg becomes shot.jpg.
            File file = new File(Media.cache(activity, "graphic"), params.optString("fileName", "graphic_" + System.currentTimeMillis()) + (png ? ".png" : ".jpg"));
            Media.write(file, bytes);
            callback.onSuccess(file.getPath(), bytes);
        } catch (Exception e) {
            // Any exception, bad JSON or a failed write included, is reported as -2 with its
            // message.
            callback.onFail(-2, String.valueOf(e.getMessage()));
        }
    }

    // ---- live show and video ----

    // A player over the activity's content.
    private static class Overlay {
        Activity activity;
        FrameLayout frame;
        LivePlayer player;
        /**
         * The orientation requested before this overlay appeared; close restores it.
         */
        int oldOrientation;

        Overlay(Activity activity, int heightPercent, int orientation) {
            this.activity = activity;
            player = new LivePlayer(activity);
            frame = new FrameLayout(activity);
            frame.setBackgroundColor(Color.BLACK);
            frame.addView(player.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A percent strictly between 0 and 100 gives that share of the screen height, e.g. 40
            // of 2400 px is 960; 0, 100 or any value outside gives full height.
            int height = heightPercent > 0 && heightPercent < 100
                    ? activity.getResources().getDisplayMetrics().heightPixels * heightPercent / 100 : ViewGroup.LayoutParams.MATCH_PARENT;
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            // The old orientation is read before any change so close can restore it; UNSPECIFIED
            // keeps the current orientation.
            oldOrientation = activity.getRequestedOrientation();
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                activity.setRequestedOrientation(orientation);
            }
        }

        void close() {
            // Stops playback and then detaches the frame; the frame must still be attached, or
            // getParent is null.
            player.stop();
            ((ViewGroup) frame.getParent()).removeView(frame);
            activity.setRequestedOrientation(oldOrientation);
        }
    }

    // The overlay is added on the main thread.
    private void openLive(final Activity activity, final String url, final int percent, final int orientation) {
        // The overlay work is posted to the main thread so the view changes happen there.
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                addLive(activity, url, percent, orientation);
            }
        });
    }

    private void addLive(Activity activity, String url, int percent, int orientation) {
        // Only one live overlay exists at a time: the previous one is closed, restoring its
        // orientation, before the new one is created.
        closeLiveShowView();
        live = new Overlay(activity, percent, orientation);
        int code = live.player.play(url, new LivePlayer.Listener() {
            @Override
            public void onEnd(int code, String msg) {
                // The end of the stream is only logged; the overlay stays until closeLiveShowView.
                Logger.d("live show ended " + code + " " + msg);
            }
        });
        // A failed start removes the overlay again; the caller is not told, and only the log
        // records it.
        if (code != 0) {
            Logger.e("live show cannot play " + url);
            closeLiveShowView();
        }
    }

    /** The live stream in a view over the top part of the screen (playerScreenPercent of its height). */
    public void openLiveShowView(Activity activity, LiveShowConfig config) {
        // Keeps the current orientation and takes the height from playerScreenPercent.
        openLive(activity, config.liveUrl, config.playerScreenPercent, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** Full screen, in portrait. */
    public void openPortraitLiveShowView(Activity activity, String url) {
        // 100 falls outside the partial range, so the overlay fills the screen.
        openLive(activity, url, 100, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Full screen, in the orientation set through setScreenOrientation. */
    public void openCommonLiveShowView(Activity activity, String url) {
        openLive(activity, url, 100, orientation);
    }

    public void closeLiveShowView() {
        // Works on the views directly, without posting, so it belongs on the main thread; a second
        // call does nothing.
        if (live != null) {
            live.close();
            live = null;
        }
    }

    /**
     * Unmutes as well as resuming, which clears a mute set earlier.
     */
    public void showLiveShowView() {
        if (live != null) {
            live.frame.setVisibility(View.VISIBLE);
            live.player.setMute(false);
            live.player.resume();
        }
    }

    /** Hidden and paused. */
    public void hideLiveShowView() {
        // Pauses playback without touching mute.
        if (live != null) {
            live.frame.setVisibility(View.GONE);
            live.player.pause();
        }
    }

    /** Hidden, the sound goes on. Done on the main thread. */
    public void hideLiveShowViewAndKeepAudio() {
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (live != null) {
                    live.frame.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Unmutes and resumes without making the frame visible; it is the counterpart of
     * hideLiveShowViewAndKeepAudio.
     */
    public void resumeLiveShowAudio() {
        if (live != null) {
            live.player.setMute(false);
            live.player.resume();
        }
    }

    public void setLiveShowMute(boolean mute) {
        if (live != null) {
            live.player.setMute(mute);
        }
    }

    /** An ActivityInfo.SCREEN_ORIENTATION_* value for the full-screen players (the one open too). */
    public void setScreenOrientation(int orientation) {
        // Kept for later full-screen players and applied at once to the open video, or else to the
        // live overlay; each overlay still restores its own saved orientation on close.
        this.orientation = orientation;
        Overlay open = video != null ? video : live;
        if (open != null) {
            open.activity.setRequestedOrientation(orientation);
        }
    }

    /** Full screen until the end (onComplete) or an error; the player then closes. */
    public void playVideoWithPath(Activity activity, String url, final IVodShowListener listener) {
        // Any earlier video is closed first, so only one video overlay exists.
        closeVideoPlayer();
        final Overlay overlay = new Overlay(activity, 100, orientation);
        video = overlay;
        int code = overlay.player.play(url, new LivePlayer.Listener() {
            @Override
            public void onEnd(int code, String msg) {
                // Only the overlay that is still current closes itself; an older player's late end
                // only notifies.
                if (video == overlay) {
                    closeVideoPlayer();
                }
                // Code 0 from onEnd is the normal end and becomes onComplete.
                if (code == 0) {
                    listener.onComplete();
                } else {
                    listener.onFail(code, msg);
                }
            }
        });
        // A start failure closes the overlay and reports the player's code.
        if (code != 0) {
            closeVideoPlayer();
            listener.onFail(code, "cannot play " + url);
        }
    }

    /** Closed on the main thread. */
    public void closeVideoPlayer() {
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (video != null) {
                    video.close();
                    video = null;
                }
            }
        });
    }

    // ---- permissions ----

    private static String[] permissions(int type) {
        // Maps ActivitySDKAdapter permission types to manifest names; null for any other value.
        switch (type) {
            case ActivitySDKAdapter.ACT_REQUEST_PERMISSION_MIC:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case ActivitySDKAdapter.ACT_REQUEST_PERMISSION_CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case ActivitySDKAdapter.ACT_REQUEST_PERMISSION_READ_EXTERNAL_STORAGE:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            case ActivitySDKAdapter.ACT_REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE:
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case ActivitySDKAdapter.ACT_REQUEST_PERMISSION_PHOTO_AND_VIDEO:
                // From Android 13 (TIRAMISU) photos and videos use the two media permissions;
                // before that, the read storage one.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            default:
                return null;
        }
    }

    /** 0 granted (photo and video: either), -1 not granted, -2 an unknown type. */
    public int checkPermissionStatus(Activity activity, int permissionType) {
        String[] names = permissions(permissionType);
        if (names == null) {
            return -2;
        }
        for (String name : names) {
            // Below Android 6 (M) permissions are granted at install, so the result is 0.
            // Otherwise the first granted name is enough, so images granted but video not still
            // gives 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
        }
        return -1;
    }

    /** The app's page in the system settings. */
    public void jumpToPermissionSetting(Activity activity) {
        // Opens the app details screen for this package through a package URI.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }

    // ---- screen recording ----

    /** Records the window to config's file (else one in the cache); with saveAlbum it is saved too. */
    public void startRecordingScreen(final Activity activity, final RecordScreenConfig config, final IRecordingScreenListener listener) {
        // Without a configured path, the file goes to the record cache as screen_<millis>.mjpeg.
        String path = !TextUtils.isEmpty(config.filePath) ? config.filePath
                : new File(Media.cache(activity, "record"), "screen_" + System.currentTimeMillis() + ".mjpeg").getPath();
        // width, height, frameRate and videoBitRate pass to ScreenRecorder unchanged, and onStart
        // and onStop come from it.
        int code = ScreenRecorder.start(activity, path, config.width, config.height, config.frameRate, config.videoBitRate, new ScreenRecorder.Listener() {
            @Override
            public void onStart() {
                listener.onStartRecord();
            }

            @Override
            public void onStop(int code, String msg, String path) {
                // A stop with a non-zero code reports failure and skips the album save.
                if (code != 0) {
                    listener.onFail(code, msg);
                    return;
                }
                // The album save runs on its own and does not delay onSuccess; a failed save is
                // only logged.
                if (config.saveAlbum) {
                    albumAPI().saveVideoToPhotoAlbum(activity, path, new ISaveAlbumVideoListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail(int code, String message) {
                            Logger.e("recording not saved: " + message);
                        }
                    });
                }
                listener.onSuccess(path);
            }
        });
        if (code != 0) {
            // -3 from ScreenRecorder.start means a recording is already running; any other
            // non-zero code is reported as a write failure on path.
            listener.onFail(code, code == -3 ? "already recording" : "cannot write " + path);
        }
    }

    /** Ends the screen recording. */
    public void stopRecording() {
        ScreenRecorder.stop();
    }
}
