package com.pwrd.onesdk.onesdkcore.onesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.evrivel.game.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the mainland channel SDK's API object (sign-in, payment, codes, share, push, customer
 * service, tracking, anti-addiction, device and channel info). No platform server is reached:
 * answers are computed from the call, device work is done with plain Android calls, and payment
 * answers unpaid unless setPayResult says otherwise.
 */
public class OneSDKAPI {
    public static final int CODE_OK = 0;
    public static final int CODE_FAIL = -1;
    public static final int CODE_CANCEL = -2;
    public static final int PLATFORM_ANDROID = 1;
    /** Intent extra (JSON) that carries a push message into the game activity. */
    public static final String EXTRA_PUSH = "onesdk_push";
    private static final String TAG = "OneSDK";
    private static final int REQ_SHARE = 0x51, REQ_SCAN = 0x52, REQ_PERMISSION = 0x53;
    private static final List<String> COMMON_FUNCTIONS = Arrays.asList("openUserCenter", "logout", "openApplicationSettings");
    private static final Gson GSON = new Gson();

    /** Lifecycle calls received, by name, in order. */
    public final List<String> lifecycle = new ArrayList<>();
    /** Tracked events: name followed by the JSON of its arguments. */
    public final List<String> events = new ArrayList<>();

    Activity activity;
    /** Last intent delivered through onNewIntent. */
    public Intent newIntent;
    private final String installId = UUID.randomUUID().toString();
    private JSONObject config = new JSONObject();
    private int payCode = CODE_FAIL;
    private boolean debug, analytics = true, showToast, providerPush = true, activated;
    private String user, pushToken, pendingPush, boundUserId, pushTypes = "[]", noDisturb = "{\"open\":false}";
    private final Map<String, String> roles = new LinkedHashMap<>();
    private IOneSDKAPICallback.IValueCallback<String> loginListener, pushListener, scanCallback;
    private IOneSDKAPICallback.IResultCallback logoutListener, shareCallback;
    private IOneSDKAPICallback.IPermissionCallback permissionCallback;
    private IOneSDKAPICallback.ICommunityCallback community;
    private List<String> approved, notAsked, asked;

    OneSDKAPI() {
    }

    // ---------------- lifecycle ----------------

    private void done(String name, IOneSDKAPICallback.ICompleteCallback callback) {
        lifecycle.add(name);
        if (callback != null) {
            callback.onComplete();
        }
    }

    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        if (activity != null) {
            deliverPush(activity.getIntent());
        }
        done("onCreate", callback);
    }

    public void onStart(IOneSDKAPICallback.ICompleteCallback callback) {
        done("onStart", callback);
    }

    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        done("onRestart", callback);
    }

    public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
        done("onResume", callback);
    }

    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        done("onPause", callback);
    }

    public void onStop(IOneSDKAPICallback.ICompleteCallback callback) {
        done("onStop", callback);
    }

    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        done("onDestroy", callback);
    }

    public void onRelease(IOneSDKAPICallback.ICompleteCallback callback) {
        done("onRelease", callback);
    }

    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback) {
        done("onSaveInstanceState", callback);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        done("onRestoreInstanceState", callback);
    }

    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback) {
        done("onConfigurationChanged", callback);
    }

    public void onAttachedToWindow(IOneSDKAPICallback.ICompleteCallback callback) {
        done("onAttachedToWindow", callback);
    }

    public void onDetachedFromWindow(IOneSDKAPICallback.ICompleteCallback callback) {
        done("onDetachedFromWindow", callback);
    }

    public void dispatchTouchEvent(MotionEvent ev, IOneSDKAPICallback.ICompleteCallback callback) {
        done("dispatchTouchEvent", callback);
    }

    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback) {
        newIntent = intent;
        deliverPush(intent);
        done("onNewIntent", callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback) {
        boolean ok = resultCode == Activity.RESULT_OK;
        if (requestCode == REQ_SHARE && shareCallback != null) {
            shareCallback.onResult(ok ? CODE_OK : CODE_CANCEL, ok ? "" : "share cancelled");
            shareCallback = null;
        } else if (requestCode == REQ_SCAN && scanCallback != null) {
            String code = ok && data != null ? data.getStringExtra("SCAN_RESULT") : null;
            scanCallback.onResult(code != null ? CODE_OK : CODE_CANCEL, code != null ? "" : "scan cancelled", code);
            scanCallback = null;
        }
        done("onActivityResult", callback);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback callback) {
        if (requestCode == REQ_PERMISSION && permissionCallback != null) {
            // A cancelled request comes back empty: whatever was asked and not granted is denied.
            List<String> denied = new ArrayList<>();
            List<String> results = Arrays.asList(permissions);
            for (String p : asked) {
                int i = results.indexOf(p);
                (i >= 0 && i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED ? approved : denied).add(p);
            }
            IOneSDKAPICallback.IPermissionCallback cb = permissionCallback;
            permissionCallback = null;
            cb.onResult(approved, denied, notAsked);
        }
        done("onRequestPermissionsResult", callback);
    }

    /** The back key: a channel with its own exit view (config "exitView") shows it, else the game does. */
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback callback) {
        lifecycle.add("onKeyDown");
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (config.optBoolean("exitView")) {
            callback.onChannelHasExitView();
        } else {
            callback.onGameHasExitView();
        }
        return true;
    }

    // ---------------- start, config, account ----------------

    /** The terms dialog on the launching activity: agreeing completes, refusing closes the activity. */
    public void openUserTerm(final Activity activity, final IOneSDKAPICallback.ICompleteCallback agree) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.one_term_title)
                        .setMessage(R.string.one_term_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.one_term_agree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                agree.onComplete();
                            }
                        })
                        .setNegativeButton(R.string.one_term_refuse, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        })
                        .show();
            }
        });
    }

    public void openComplianceOnWebView(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(R.string.one_term_title)
                        .setMessage(R.string.one_term_message).setPositiveButton(R.string.one_ok, null).show();
            }
        });
    }

    /** The channel's settings as JSON: channelId, subChannelId, payChannelId, channelPlatform, channelMediaId, biName, examine, exitView. */
    public void setUpConfigAppId(Activity activity, String json) {
        try {
            config = new JSONObject(json == null ? "{}" : json);
        } catch (JSONException e) {
            Log.w(TAG, "bad config: " + json);
        }
    }

    public void init(Activity activity, int appId, String appKey, IOneSDKAPICallback.IResultCallback initCallback,
                     IOneSDKAPICallback.IValueCallback<String> loginListener, IOneSDKAPICallback.IResultCallback logoutListener) {
        this.activity = activity;
        this.loginListener = loginListener;
        this.logoutListener = logoutListener;
        if (appId <= 0 || appKey == null || appKey.isEmpty()) {
            initCallback.onResult(CODE_FAIL, "invalid appId or appKey");
        } else {
            initCallback.onResult(CODE_OK, "");
        }
    }

    private void signIn(String userId, String nickName, int loginType) {
        int code = CODE_OK;
        String msg = "";
        if (activity == null) {
            code = CODE_FAIL;
            msg = "not initialized";
        } else if (userId == null || userId.isEmpty()) {
            code = CODE_FAIL;
            msg = "empty user id";
        } else {
            user = json("userId", userId, "nickName", nickName, "loginType", loginType);
        }
        if (loginListener != null) {
            loginListener.onResult(code, msg, code == CODE_OK ? user : null);
        }
    }

    private String deviceId() {
        String id = activity == null ? null : Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : installId;
    }

    /** Signs in a guest of this device. */
    public void login() {
        signIn("guest-" + deviceId(), "guest", 0);
    }

    public void guestLoginByGame(Context context) {
        login();
    }

    public void thirdLoginByGame(Context context, int loginType, boolean isGuest) {
        if (isGuest) {
            login();
        } else {
            signIn(loginType + "-" + deviceId(), "user" + loginType, loginType);
        }
    }

    public void loginByGame(Context context, String userId, String token, int loginType) {
        if (token == null || token.isEmpty()) {
            if (loginListener != null) {
                loginListener.onResult(CODE_FAIL, "empty token", null);
            }
            return;
        }
        signIn(userId, userId, loginType);
    }

    public boolean isHasLogin() {
        return user != null;
    }

    /** JSON of the signed-in user, or null. */
    public String getUserInfo() {
        return user;
    }

    public void logout() {
        boolean had = user != null;
        user = null;
        if (logoutListener != null) {
            logoutListener.onResult(had ? CODE_OK : CODE_FAIL, had ? "" : "not logged in");
        }
    }

    public void openUserCenter() {
        Log.i(TAG, "user center: " + user);
    }

    private void needLogin(IOneSDKAPICallback.IResultCallback callback) {
        callback.onResult(user != null ? CODE_OK : CODE_FAIL, user != null ? "" : "not logged in");
    }

    public void bindThirdAccount(int thirdType, IOneSDKAPICallback.IResultCallback callback) {
        needLogin(callback);
    }

    public void verifyPhone(IOneSDKAPICallback.IResultCallback callback) {
        needLogin(callback);
    }

    public void getBoundPhone(IOneSDKAPICallback.IResultCallback callback) {
        needLogin(callback);
    }

    public void showWmPassport(IOneSDKAPICallback.IResultCallback callback) {
        needLogin(callback);
    }

    // ---------------- pay ----------------

    /** How the next payments end: CODE_OK paid, CODE_CANCEL cancelled, any other code failed. */
    public void setPayResult(int code) {
        payCode = code;
    }

    public void pay(String orderJson, IOneSDKAPICallback.IValueCallback<String> callback) {
        callback.onResult(payCode, payCode == CODE_OK ? "" : payCode == CODE_CANCEL ? "pay cancelled" : "unpaid", orderJson);
    }

    public void getProductList(Context context, List<String> skuIds, IOneSDKAPICallback.IValueCallback<String> callback) {
        if (skuIds == null || skuIds.isEmpty()) {
            callback.onResult(CODE_FAIL, "no sku", null);
            return;
        }
        List<Map<String, Object>> products = new ArrayList<>();
        for (String sku : skuIds) {
            products.add(map("productId", sku, "productName", sku));
        }
        callback.onResult(CODE_OK, "", GSON.toJson(products));
    }

    // ---------------- activation and redeem codes ----------------

    private static boolean validCode(String code) {
        return code != null && code.matches("[A-Za-z0-9]{4,32}");
    }

    private void toast(final String msg) {
        if (showToast && activity != null) {
            final Activity shown = activity;
            shown.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(shown, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void setShowActivationResultToast(boolean show) {
        showToast = show;
    }

    private void activate(String code, IOneSDKAPICallback.IResultCallback callback) {
        boolean valid = validCode(code);
        activated |= valid;
        toast(valid ? "activated" : "invalid code");
        callback.onResult(valid ? CODE_OK : CODE_FAIL, valid ? "activated" : "invalid code");
    }

    public void displayCDKeyDialog(final Activity activity, String packageId, final IOneSDKAPICallback.IResultCallback callback) {
        if (activated) {
            callback.onResult(CODE_OK, "activated");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText input = new EditText(activity);
                new AlertDialog.Builder(activity).setTitle(R.string.one_cdkey_title).setView(input).setCancelable(false)
                        .setPositiveButton(R.string.one_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activate(input.getText().toString().trim(), callback);
                            }
                        })
                        .setNegativeButton(R.string.one_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onResult(CODE_CANCEL, "cancelled");
                            }
                        })
                        .show();
            }
        });
    }

    public void queryActCode(Activity activity, String code, IOneSDKAPICallback.IValueCallback<Boolean> callback) {
        if (code == null || code.isEmpty()) {
            callback.onResult(CODE_FAIL, "empty code", false);
        } else {
            callback.onResult(CODE_OK, "", validCode(code));
        }
    }

    public void exchangeActCode(Activity activity, String code, String serverId, IOneSDKAPICallback.IResultCallback callback) {
        activate(code, callback);
    }

    public void activateDevice(Activity activity, final String code, final IOneSDKAPICallback.IValueCallback<Boolean> callback) {
        if (code == null || code.isEmpty()) {
            callback.onResult(CODE_FAIL, "empty code", false);
            return;
        }
        activate(code, new IOneSDKAPICallback.IResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                callback.onResult(CODE_OK, msg, code == CODE_OK);
            }
        });
    }

    public void queryUserActiveQualification(Activity activity, String serverId, IOneSDKAPICallback.IValueCallback<String> callback) {
        if (user == null) {
            callback.onResult(CODE_FAIL, "not logged in", null);
        } else {
            callback.onResult(CODE_OK, "", json("serverId", serverId, "activated", activated));
        }
    }

    public void redeemCouponCode(Activity activity, String code, String packageId, String serviceId, String roleId,
                                 String channelId, Map<String, String> extra, IOneSDKAPICallback.IResultCallback callback) {
        boolean valid = validCode(code);
        callback.onResult(valid ? CODE_OK : CODE_FAIL, valid ? code : "invalid code");
    }

    // ---------------- roles and announcements ----------------

    /** The roles this session reported through role tracking. */
    public void getUserRoleInfoList(Activity activity, int packageId, IOneSDKAPICallback.IValueCallback<String> callback) {
        if (user == null) {
            callback.onResult(CODE_FAIL, "not logged in", null);
        } else {
            callback.onResult(CODE_OK, "", "[" + TextUtils.join(",", roles.values()) + "]");
        }
    }

    public void announcementBeforeLogin(Activity activity, int announcementId, IOneSDKAPICallback.IValueCallback<String> callback) {
        if (announcementId <= 0) {
            callback.onResult(CODE_FAIL, "invalid announcement id", null);
        } else {
            callback.onResult(CODE_OK, "", "[]");
        }
    }

    public void announcementAfterLogin(Activity activity, int announcementId, String userId, String roleId,
                                       IOneSDKAPICallback.IValueCallback<String> callback) {
        if (user == null) {
            callback.onResult(CODE_FAIL, "not logged in", null);
        } else {
            announcementBeforeLogin(activity, announcementId, callback);
        }
    }

    // ---------------- share ----------------

    private static String packageOf(String platform) {
        switch (platform == null ? "" : platform) {
            case "WX_Session":
            case "WX_TimeLine":
                return "com.tencent.mm";
            case "QQ":
            case "QQ_ZONE":
                return "com.tencent.mobileqq";
            case "SINA":
                return "com.sina.weibo";
            case "BILIBILI":
                return "tv.danmaku.bili";
            case "Facebook":
                return "com.facebook.katana";
            case "VK":
                return "com.vkontakte.android";
            case "Ins":
                return "com.instagram.android";
            case "TWITTER":
                return "com.twitter.android";
            case "LINE":
                return "jp.naver.line.android";
            case "NAVER":
                return "com.nhn.android.search";
            case "TIKTOK":
                return "com.zhiliaoapp.musically";
            case "DISCORD":
                return "com.discord";
            case "TELEGRAM":
                return "org.telegram.messenger";
            default:
                return null;
        }
    }

    public boolean isInstalledApp(String platform) {
        String pkg = packageOf(platform);
        if (pkg == null || activity == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Sends the data to the platform's app; its activity result tells shared or cancelled. */
    public void share(Context context, String platform, String type, String data, IOneSDKAPICallback.IResultCallback callback) {
        Activity target = context instanceof Activity ? (Activity) context : activity;
        Map<?, ?> content = data == null ? null : GSON.fromJson(data, Map.class);
        if (packageOf(platform) == null || type == null || content == null || target == null) {
            callback.onResult(CODE_FAIL, "unsupported share");
            return;
        }
        if (!isInstalledApp(platform)) {
            callback.onResult(CODE_FAIL, packageOf(platform) + " not installed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(packageOf(platform));
        if ("IMAGE".equals(type) && content.get("imagePath") != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(String.valueOf(content.get("imagePath"))));
        } else {
            String text = (content.get("text") == null ? "" : content.get("text") + " ") + (content.get("url") == null ? "" : content.get("url"));
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.trim());
        }
        if (content.get("title") != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, String.valueOf(content.get("title")));
        }
        try {
            shareCallback = callback;
            target.startActivityForResult(intent, REQ_SHARE);
        } catch (ActivityNotFoundException e) {
            shareCallback = null;
            callback.onResult(CODE_FAIL, e.getMessage());
        }
    }

    // ---------------- tracking ----------------

    private void track(String event, Object... args) {
        if (analytics) {
            events.add(event + GSON.toJson(args));
        }
    }

    private void keepRole(String role) {
        Map<?, ?> fields = role == null ? null : GSON.fromJson(role, Map.class);
        if (fields != null && fields.get("roleId") != null) {
            roles.put(String.valueOf(fields.get("roleId")), role);
        }
    }

    public void setAnalyticsCollectionEnabled(Context context, boolean enabled) {
        analytics = enabled;
    }

    public void trackEventRoleCreate(String role, String channelId, String subChannelId) {
        keepRole(role);
        track("roleCreate", role, channelId, subChannelId);
    }

    public void trackEventRoleLogin(String role, String channelId, String subChannelId) {
        keepRole(role);
        track("roleLogin", role, channelId, subChannelId);
    }

    public void trackEventRoleUpdate(String role) {
        keepRole(role);
        track("roleUpdate", role);
    }

    public void trackEventRoleLoginError(String role, String channelId, String errorCode, String errorMessage, String subChannelId) {
        track("roleLoginError", role, channelId, errorCode, errorMessage, subChannelId);
    }

    public void trackEventRoleLogout(String role) {
        track("roleLogout", role);
    }

    public void trackEventEnterGameScene(Context context, String sceneName, int sceneLayer, Map<String, String> prop) {
        track("enterGameScene", sceneName, sceneLayer, prop);
    }

    public void trackEventExitGameScene() {
        track("exitGameScene");
    }

    public void trackEventAD(String eventName, Map<String, String> extra) {
        track("ad", eventName, extra);
    }

    public void trackEvent(String eventName, Map<String, String> prop) {
        track("event", eventName, prop);
    }

    public void trackEventAddExtraDeviceInfo(Map<String, String> prop) {
        track("extraDeviceInfo", prop);
    }

    public void trackGameUpdateAssetEvent(String state, String bundleId, String bundleVersion, String channelMediaId) {
        track("updateAsset", state, bundleId, bundleVersion, channelMediaId);
    }

    public void trackGameResReqEvent(String state, String bundleId, String bundleVersion, String channelMediaId) {
        track("resReq", state, bundleId, bundleVersion, channelMediaId);
    }

    public void trackGameResDecEvent(String state, String bundleId) {
        track("resDec", state, bundleId);
    }

    public void trackGameGetServerListEvent(String state, String bundleId, String bundleVersion, String channelMediaId) {
        track("getServerList", state, bundleId, bundleVersion, channelMediaId);
    }

    // ---------------- anti-addiction: a game without a signed-in user is forbidden ----------------

    private String addiction;

    public String getAntiAddictionInfo() {
        return addiction;
    }

    public void fetchAntiAddictionInfo(Context context, IOneSDKAPICallback.IValueCallback<String> callback) {
        String userId = user == null ? null : String.valueOf(GSON.fromJson(user, Map.class).get("userId"));
        addiction = json("userId", userId, "forbid", userId == null, "message", userId == null ? "not logged in" : "");
        callback.onResult(CODE_OK, "", addiction);
    }

    public void startAntiAddictionNotify(Context context, String callbackUrl, String customInfo, IOneSDKAPICallback.IValueCallback<String> callback) {
        fetchAntiAddictionInfo(context, callback);
    }

    public void stopAntiAddictionNotify() {
        addiction = null;
    }

    // ---------------- permissions ----------------

    private List<String> declared(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions == null ? Collections.<String>emptyList() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            return Collections.emptyList();
        }
    }

    public boolean checkSelfPermission(Context context, String permission) {
        return permission != null && !permission.isEmpty()
                && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** The manifest's permissions as [{"id", "granted"}]. */
    public String getPermissionList(Context context) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String p : declared(context)) {
            list.add(map("id", p, "granted", checkSelfPermission(context, p)));
        }
        return GSON.toJson(list);
    }

    /** Granted ones are approved at once, ones the manifest lacks are not asked, the rest are requested. */
    public void requestPermissions(Activity activity, String[] permissions, IOneSDKAPICallback.IPermissionCallback callback) {
        approved = new ArrayList<>();
        notAsked = new ArrayList<>();
        asked = new ArrayList<>();
        List<String> declared = declared(activity);
        for (String p : permissions == null ? new String[0] : permissions) {
            if (p == null || p.isEmpty()) {
                continue;
            }
            (checkSelfPermission(activity, p) ? approved : declared.contains(p) ? asked : notAsked).add(p);
        }
        if (asked.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onResult(approved, new ArrayList<String>(), notAsked);
            return;
        }
        permissionCallback = callback;
        activity.requestPermissions(asked.toArray(new String[0]), REQ_PERMISSION);
    }

    public void openApplicationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** Nothing here reads the clipboard. */
    public void closeClipboardPermission(Context context) {
        Log.i(TAG, "clipboard off");
    }

    // ---------------- push ----------------

    /** A message that comes before any listener (the one that starts the game) waits for it. */
    private void deliverPush(Intent intent) {
        String msg = intent == null ? null : intent.getStringExtra(EXTRA_PUSH);
        if (msg != null && pushListener != null) {
            pushListener.onResult(CODE_OK, "", msg);
        } else if (msg != null) {
            pendingPush = msg;
        }
    }

    private boolean notificationsEnabled(Context context) {
        return context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled());
    }

    public void registerPush(IOneSDKAPICallback.IResultCallback callback) {
        if (pushToken == null) {
            pushToken = UUID.randomUUID().toString();
        }
        callback.onResult(CODE_OK, "");
    }

    public void getDeviceTokens(Context context, IOneSDKAPICallback.IValueCallback<String> callback) {
        callback.onResult(CODE_OK, "", pushToken == null ? "[]" : "[" + json("provider", "onesdk", "token", pushToken) + "]");
    }

    public void setProviderPushState(boolean enable, IOneSDKAPICallback.IResultCallback callback) {
        if (pushToken == null) {
            callback.onResult(CODE_FAIL, "push not registered");
            return;
        }
        providerPush = enable;
        callback.onResult(CODE_OK, "");
    }

    public String getPushStatus() {
        return json("registered", pushToken != null, "providerEnabled", providerPush,
                "notificationEnabled", notificationsEnabled(activity), "boundUserId", boundUserId);
    }

    public void getPushNotificationEnabled(Activity activity, IOneSDKAPICallback.IValueCallback<Boolean> callback) {
        if (activity == null) {
            callback.onResult(CODE_FAIL, "no activity", false);
        } else {
            callback.onResult(CODE_OK, "", notificationsEnabled(activity));
        }
    }

    /** Push messages arrive as the EXTRA_PUSH extra of the intent that opens the game activity. */
    public void setReceiveMsgListener(IOneSDKAPICallback.IValueCallback<String> listener) {
        pushListener = listener;
        if (listener != null && pendingPush != null) {
            String msg = pendingPush;
            pendingPush = null;
            listener.onResult(CODE_OK, "", msg);
        }
    }

    public void bindUserId(String userId, String extra, IOneSDKAPICallback.IResultCallback callback) {
        if (userId == null || userId.isEmpty()) {
            callback.onResult(CODE_FAIL, "empty user id");
            return;
        }
        boundUserId = userId;
        callback.onResult(CODE_OK, "");
    }

    public void unbindUserId(IOneSDKAPICallback.IResultCallback callback) {
        boolean had = boundUserId != null;
        boundUserId = null;
        callback.onResult(had ? CODE_OK : CODE_FAIL, had ? "" : "no user bound");
    }

    public void getPushTypeInfoList(IOneSDKAPICallback.IValueCallback<String> callback) {
        callback.onResult(CODE_OK, "", pushTypes);
    }

    public void updatePushTypeList(String json, IOneSDKAPICallback.IResultCallback callback) {
        pushTypes = json;
        callback.onResult(CODE_OK, "");
    }

    public void getPushNotDisturbInfo(IOneSDKAPICallback.IValueCallback<String> callback) {
        callback.onResult(CODE_OK, "", noDisturb);
    }

    public void updatePushNotDisturb(String json, IOneSDKAPICallback.IResultCallback callback) {
        if (json == null || "null".equals(json)) {
            callback.onResult(CODE_FAIL, "no info");
            return;
        }
        noDisturb = json;
        callback.onResult(CODE_OK, "");
    }

    // ---------------- customer service, community, web ----------------

    private boolean view(Activity activity, String url) {
        if (activity == null || url == null || url.isEmpty()) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void openAIHelpChat(Activity activity, String domain, String appId, String userId, IOneSDKAPICallback.IResultCallback callback) {
        boolean ok = activity != null && !(domain + "").isEmpty() && !(appId + "").isEmpty() && !(userId + "").isEmpty();
        callback.onResult(ok ? CODE_OK : CODE_FAIL, ok ? "" : "missing domain, appId or userId");
    }

    public void openAIHelpFAQ(Activity activity, String domain, String appId, String userId, IOneSDKAPICallback.IResultCallback callback) {
        openAIHelpChat(activity, domain, appId, userId, callback);
    }

    /** Opens the custom page if given, else the standard one, in the language given. */
    public void openCustomerService(Activity activity, String langCode, String url, String customUrl, boolean changeDomain) {
        String page = customUrl != null && !customUrl.isEmpty() ? customUrl : url;
        if (page != null && langCode != null && !langCode.isEmpty()) {
            page = Uri.parse(page).buildUpon().appendQueryParameter("lang", langCode).build().toString();
        }
        view(activity, page);
    }

    public void openUrlByGame(Activity activity, String url, boolean landscape) {
        view(activity, url);
    }

    public void openCommunityByGameWithType(Activity activity, int type, long channelId, boolean localUI,
                                            IOneSDKAPICallback.ICommunityCallback callback) {
        community = callback;
        callback.onLoaded();
    }

    public void terminateCommunity(Activity activity) {
        if (community != null) {
            community.onUnloaded();
            community = null;
        }
    }

    public void scanQRCode(Activity activity, IOneSDKAPICallback.IValueCallback<String> callback) {
        try {
            scanCallback = callback;
            activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQ_SCAN);
        } catch (ActivityNotFoundException e) {
            scanCallback = null;
            callback.onResult(CODE_FAIL, "no scanner", null);
        }
    }

    // ---------------- language ----------------

    public List<Locale> getLocalLanguages(Context context) {
        List<Locale> list = new ArrayList<>();
        Configuration conf = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (int i = 0; i < conf.getLocales().size(); i++) {
                list.add(conf.getLocales().get(i));
            }
        } else {
            list.add(conf.locale);
        }
        return list;
    }

    public void setLanguage(Activity activity, Locale locale) {
        Locale.setDefault(locale);
        Resources res = activity.getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /** No translation service: the text comes back as it is. */
    public void translate(Activity activity, String text, IOneSDKAPICallback.IValueCallback<String> callback) {
        if (text == null || text.isEmpty()) {
            callback.onResult(CODE_FAIL, "empty text", null);
        } else {
            callback.onResult(CODE_OK, "", text);
        }
    }

    // ---------------- device and channel info ----------------

    public int getChannelId() {
        return config.optInt("channelId");
    }

    public int getSubChannelId() {
        return config.optInt("subChannelId");
    }

    public int getPayChannelId() {
        return config.optInt("payChannelId");
    }

    public int getPlatformOs() {
        return PLATFORM_ANDROID;
    }

    public String getChannelMediaId() {
        return config.optString("channelMediaId");
    }

    public String getBIName() {
        return config.optString("biName");
    }

    public String getVersion() {
        return "1.0.0";
    }

    public boolean examinStatus(Context context) {
        return config.optBoolean("examine");
    }

    public String getChannelPlatform(IOneSDKAPICallback.IValueCallback<String> callback) {
        String platform = config.optString("channelPlatform");
        callback.onResult(platform.isEmpty() ? CODE_FAIL : CODE_OK, platform.isEmpty() ? "no channel platform" : "", platform);
        return platform;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return json("manufacturer", Build.MANUFACTURER, "model", Build.MODEL, "osVersion", Build.VERSION.RELEASE,
                "sdkInt", Build.VERSION.SDK_INT, "language", Locale.getDefault().toLanguageTag(),
                "screenWidth", dm.widthPixels, "screenHeight", dm.heightPixels);
    }

    public Map<String, String> getDFUniqueIDs(Context context) {
        Map<String, String> ids = new HashMap<>();
        ids.put("deviceId", deviceId());
        return ids;
    }

    /** The device's first non-loopback IPv4 address, or "". */
    public String getUserIP() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getUserIP: " + e);
        }
        return "";
    }

    /** The IP given (or this device's) and whether it is a local address. */
    public void getIpInfo(Context context, String ip, IOneSDKAPICallback.IValueCallback<String> callback) {
        String addr = ip == null || ip.isEmpty() ? getUserIP() : ip;
        try {
            if (!addr.matches("[0-9.]+|[0-9a-fA-F:]*:[0-9a-fA-F:.]*")) {
                throw new IllegalArgumentException();
            }
            InetAddress inetAddress = InetAddress.getByName(addr);
            boolean local = inetAddress.isLoopbackAddress() || inetAddress.isSiteLocalAddress() || inetAddress.isLinkLocalAddress();
            callback.onResult(CODE_OK, "", json("ip", addr, "local", local));
        } catch (Exception e) {
            callback.onResult(CODE_FAIL, "invalid ip: " + addr, null);
        }
    }

    public void getUserLocationInfo(Activity activity, IOneSDKAPICallback.IValueCallback<HashMap<String, String>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("country", Locale.getDefault().getCountry());
        map.put("timeZone", TimeZone.getDefault().getID());
        callback.onResult(CODE_OK, "", map);
    }

    public String getRenderConfigFilePath(Activity activity) {
        File file = new File(activity.getFilesDir(), "render_config.json");
        return file.exists() ? file.getAbsolutePath() : "";
    }

    public boolean isSupportedCommonFunction(String name) {
        return COMMON_FUNCTIONS.contains(name);
    }

    public void callCommonFunction(String name, HashMap<String, Object> params, IOneSDKAPICallback.IResultCallback callback) {
        if (!isSupportedCommonFunction(name)) {
            callback.onResult(CODE_FAIL, "unsupported: " + name);
            return;
        }
        if ("openUserCenter".equals(name)) {
            openUserCenter();
        } else if ("logout".equals(name)) {
            logout();
        } else {
            openApplicationSettings(activity);
        }
        callback.onResult(CODE_OK, name);
    }

    public void killProcess() {
        Process.killProcess(Process.myPid());
    }

    // ---------------- screen brightness (this window only) ----------------

    public float getScreenBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        return brightness >= 0 ? brightness : Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    public void setScreenBrightness(final Activity activity, final float brightness) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.screenBrightness = brightness;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    public void recoverScreenBrightness(Activity activity) {
        setScreenBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    /** Permanent: the screen stays on at the set brightness. */
    public void switchScreenPermanentBrightnessState(final Activity activity, final boolean permanent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (permanent) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    // ---------------- store review ----------------

    public void inAppRequestStoreReview(Activity activity, IOneSDKAPICallback.IResultCallback callback) {
        boolean ok = view(activity, "market://details?id=" + activity.getPackageName());
        callback.onResult(ok ? CODE_OK : CODE_FAIL, ok ? "" : "no store app");
    }

    public void requestStoreReview(Activity activity) {
        view(activity, "market://details?id=" + activity.getPackageName());
    }

    // ---------------- helpers ----------------

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String json(Object... kv) {
        return GSON.toJson(map(kv));
    }
}
