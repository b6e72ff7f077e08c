/*
 * Turns the game-facing OneGlobalAPI calls into channel SDK calls and turns the channel's answers
 * back into game callbacks. Outgoing beans and lists become JSON through GsonUtils, and returned
 * JSON is parsed into beans, or into mutable lists by list(), with null standing for text that
 * does not parse. Small factory methods (common, function, value, announcements, cdKey, aiHelp)
 * build result adapters shared by many calls, while inline adapters serve calls with their own
 * branches, such as a separate cancel outcome. Every adapter is created even when the game
 * callback is null and then just drops the result; setReceiveMsgListener is the one place that
 * hands the channel a null.
 */
package com.wellevia.one.global.core.mainland;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pwrd.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.pwrd.onesdk.onesdkcore.onesdk.OneSDKAPI;
import com.pwrd.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.AnnounceInfo;
import com.wellevia.one.global.bean.AntiAddictionInfo;
import com.wellevia.one.global.bean.DeviceInfo;
import com.wellevia.one.global.bean.DeviceTokenInfo;
import com.wellevia.one.global.bean.IpLocationInfo;
import com.wellevia.one.global.bean.NoDisturbInfo;
import com.wellevia.one.global.bean.OrderInfo;
import com.wellevia.one.global.bean.ProductInfo;
import com.wellevia.one.global.bean.PushMsg;
import com.wellevia.one.global.bean.PushStatus;
import com.wellevia.one.global.bean.PushTypeInfo;
import com.wellevia.one.global.bean.RoleInfo;
import com.wellevia.one.global.bean.ShareMixData;
import com.wellevia.one.global.bean.ShareMixPlatform;
import com.wellevia.one.global.bean.ShareMixType;
import com.wellevia.one.global.bean.TermConfig;
import com.wellevia.one.global.bean.TrackResState;
import com.wellevia.one.global.bean.TrackRoleInfo;
import com.wellevia.one.global.bean.UserActiveInfo;
import com.wellevia.one.global.bean.UserInfo;
import com.wellevia.one.global.core.GsonUtils;
import com.wellevia.one.global.core.OneGlobalAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 大陆实现：生命周期交给 MainlandLifecycle，其余交给渠道 SDK（OneSDKManagerAPI），回调在此转换。
 * The channel answers with a code (OneSDKAPI.CODE_OK, CODE_CANCEL, else failure) and JSON for beans.
 */
public class MainLandAPI implements OneGlobalAPI {
    /**
     * There is one instance per MainLandAPI, so every lifecycle callback below reaches the same
     * MainlandLifecycle object and whatever state it keeps across events.
     */
    private final MainlandLifecycle lifecycle = new MainlandLifecycle();

    /**
     * The API is fetched from the manager on each call rather than cached, so calls always go to
     * whatever OneSDKAPI the manager holds at that moment.
     */
    private static OneSDKAPI api() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI();
    }

    /**
     * Gson parses a JSON array into T[], which is copied into a growable ArrayList because
     * Arrays.asList alone is fixed-size. Null, empty or malformed JSON yields a null list, never
     * an empty one. For example, [{"productId":"a"}] with ProductInfo[].class gives one item whose
     * productName is null, since keys that are absent leave fields unset.
     */
    private static <T> List<T> list(String json, Class<T[]> type) {
        T[] items = GsonUtils.fromJson(json, type);
        return items == null ? null : new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Collapses the channel code into two outcomes: only CODE_OK reaches onSuccess, and every
     * other code, CODE_CANCEL included, goes to onFail with the code and message unchanged. For
     * example, a bind the user cancels arrives as onFail(CODE_CANCEL, msg).
     */
    private static IOneSDKAPICallback.IResultCallback common(final IOneGlobalSDKCallback.ICommonCallback callback) {
        return new IOneSDKAPICallback.IResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                // The null check happens at delivery rather than before wrapping, so the channel
                // call is made either way and only the report to the game is skipped.
                if (callback == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    callback.onSuccess();
                } else {
                    callback.onFail(code, msg);
                }
            }
        };
    }

    /**
     * Forwards code and message as received with no success test, so the game callback must
     * interpret the code itself.
     */
    private static IOneSDKAPICallback.IResultCallback function(final IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        return new IOneSDKAPICallback.IResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (callback != null) {
                    callback.onResult(code, msg);
                }
            }
        };
    }

    /**
     * The channel's value reaches the game only on CODE_OK; on any other code the value is
     * discarded and only code and message are reported.
     */
    private static <T> IOneSDKAPICallback.IValueCallback<T> value(final IOneGlobalSDKCallback.ValueCallBack<T> callback) {
        return new IOneSDKAPICallback.IValueCallback<T>() {
            @Override
            public void onResult(int code, String msg, T value) {
                if (callback == null) {
                    return;
                }
                // For example, a Boolean query answered with CODE_OK and true gives
                // onSuccess(true); a failing call gives onFail with code and msg and no value.
                if (code == OneSDKAPI.CODE_OK) {
                    callback.onSuccess(value);
                } else {
                    callback.onFail(code, msg);
                }
            }
        };
    }

    /**
     * On CODE_OK the JSON is parsed into a list of AnnounceInfo, which is null if the text does
     * not parse; other codes go to onFail.
     */
    private static IOneSDKAPICallback.IValueCallback<String> announcements(final IOneGlobalSDKCallback.OnGetAnnouncementCallback callback) {
        return new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String json) {
                if (callback == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    callback.onSuccess(list(json, AnnounceInfo[].class));
                } else {
                    callback.onFail(code, msg);
                }
            }
        };
    }

    /**
     * Shared by activateDevice and queryActCode. On CODE_OK the channel's Boolean is forwarded
     * with the code and message; any other code goes to onQueryFail.
     */
    private static IOneSDKAPICallback.IValueCallback<Boolean> cdKey(final IOneGlobalSDKCallback.IQueryCDKeyCallback callback) {
        return new IOneSDKAPICallback.IValueCallback<Boolean>() {
            @Override
            public void onResult(int code, String msg, Boolean valid) {
                if (callback == null) {
                    return;
                }
                // The success path passes code too, and on this branch it always equals CODE_OK.
                if (code == OneSDKAPI.CODE_OK) {
                    callback.onQuerySuccess(valid, code, msg);
                } else {
                    callback.onQueryFail(code, msg);
                }
            }
        };
    }

    /**
     * onOpenFail takes no arguments, so the failing code and message are not passed on.
     */
    private static IOneSDKAPICallback.IResultCallback aiHelp(final IOneGlobalSDKCallback.IOpenAIHelpCallback callback) {
        return new IOneSDKAPICallback.IResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (callback == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    callback.onOpenSuccess();
                } else {
                    callback.onOpenFail();
                }
            }
        };
    }

    // ---------------- 生命周期 ----------------

    @Override
    public void dispatchTouchEvent(MotionEvent ev, IOneGlobalSDKCallback.ICompleteCallback callback) {
        // Each lifecycle method below only forwards to MainlandLifecycle with the same arguments.
        // The game callback is handed over as is, so MainlandLifecycle decides when or whether it
        // fires.
        lifecycle.dispatchTouchEvent(ev, callback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onActivityResult(activity, requestCode, resultCode, data, callback);
    }

    @Override
    public void onApplicationOnCreate(Application application) {
        lifecycle.onApplicationOnCreate(application);
    }

    @Override
    public void onAttachedToWindow(IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onAttachedToWindow(callback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onConfigurationChanged(newConfig, callback);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onCreate(activity, savedInstanceState, callback);
    }

    @Override
    public void onDestroy(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onDestroy(activity, callback);
    }

    @Override
    public void onDetachedFromWindow(IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onDetachedFromWindow(callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneGlobalSDKCallback.IExitCallback callback) {
        // The boolean is MainlandLifecycle's answer, returned unchanged so the game can pass it
        // back from its own onKeyDown.
        return lifecycle.onKeyDown(keyCode, event, callback);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent, IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onNewIntent(activity, intent, callback);
    }

    @Override
    public void onPause(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onPause(activity, callback);
    }

    @Override
    public void onRelease(IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onRelease(callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
    }

    @Override
    public void onRestart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onRestart(activity, callback);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onRestoreInstanceState(savedInstanceState, callback);
    }

    @Override
    public void onResume(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onResume(activity, callback);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onSaveInstanceState(savedInstanceState, callback);
    }

    @Override
    public void onStart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onStart(activity, callback);
    }

    @Override
    public void onStop(IOneGlobalSDKCallback.ICompleteCallback callback) {
        lifecycle.onStop(callback);
    }

    // ---------------- 初始化、协议、账号 ----------------

    @Override
    public void setUpConfigAppId(Activity activity, String configJson) {
        // The configuration JSON is passed on as text, with no parsing or validation here.
        api().setUpConfigAppId(activity, configJson);
    }

    @Override
    public void init(Activity activity, int agi, String lic, final IOneGlobalSDKCallback.IInitCallback initCallback,
                     final IOneGlobalSDKCallback.ILoginCallback loginCallback, final IOneGlobalSDKCallback.ILogoutCallback logoutCallback) {
        // login() and logout() take no callbacks of their own. The login and logout adapters built
        // here are the ones given to the channel, so they must be supplied at init for those
        // results to reach the game.
        api().init(activity, agi, lic, new IOneSDKAPICallback.IResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                // A null init callback skips the report, but init itself still proceeds.
                if (initCallback == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    initCallback.onInitSucceed();
                } else {
                    // Init failure passes on only the message; the code is dropped.
                    initCallback.onInitFailed(msg);
                }
            }
        }, new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String user) {
                if (loginCallback == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    // The user JSON is parsed into UserInfo, and only userId and nickName are
                    // forwarded; loginType is not passed on.
                    UserInfo info = GsonUtils.fromJson(user, UserInfo.class);
                    loginCallback.onLoginSucceed(info.userId, info.nickName);
                } else if (code == OneSDKAPI.CODE_CANCEL) {
                    loginCallback.onLoginCancelled();
                } else {
                    loginCallback.onLoginFailed(code, msg);
                }
            }
        }, new IOneSDKAPICallback.IResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (logoutCallback == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    logoutCallback.onLogoutSucceed();
                } else {
                    // Logout failure, like init failure, forwards only the message.
                    logoutCallback.onLogoutFailed(msg);
                }
            }
        });
    }

    @Override
    public void openUserTerm(Activity activity, TermConfig userTermConfig) {
        // The agree callback is read once, before the dialog opens. onComplete carries no outcome,
        // so agree() runs whenever the channel reports completion; a null callback just skips it.
        final IOneGlobalSDKCallback.IAgreeUserTermCallback agree = userTermConfig.getAgreeUserTermCallback();
        api().openUserTerm(activity, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (agree != null) {
                    agree.agree();
                }
            }
        });
    }

    @Override
    public void login() {
        api().login();
    }

    @Override
    public boolean isHasLogin() {
        return api().isHasLogin();
    }

    @Override
    public void logout() {
        api().logout();
    }

    @Override
    public void openUserCenter() {
        api().openUserCenter();
    }

    @Override
    public UserInfo getUserInfo() {
        // This is synchronous: the channel's user JSON is parsed on the caller's thread, giving
        // null when the text is null, empty or does not parse.
        return GsonUtils.fromJson(api().getUserInfo(), UserInfo.class);
    }

    @Override
    public void guestLoginByGame(Context context) {
        api().guestLoginByGame(context);
    }

    @Override
    public void thirdLoginByGame(Context context, int loginType, boolean isGuest) {
        api().thirdLoginByGame(context, loginType, isGuest);
    }

    @Override
    public void loginByGame(Context context, String userId, String token, int loginType) {
        api().loginByGame(context, userId, token, loginType);
    }

    @Override
    public void bindThirdAccount(int thirdType, IOneGlobalSDKCallback.ICommonCallback callback) {
        // Uses common(), so a cancelled bind reaches the game as onFail with CODE_CANCEL.
        api().bindThirdAccount(thirdType, common(callback));
    }

    @Override
    public void verifyPhone(IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        // verifyPhone, getBoundPhone and showWmPassport pass raw codes through function(), leaving
        // the success test to the game.
        api().verifyPhone(function(callback));
    }

    @Override
    public void getBoundPhone(IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        api().getBoundPhone(function(callback));
    }

    @Override
    public void showWmPassport(IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        api().showWmPassport(function(callback));
    }

    // ---------------- 支付 ----------------

    @Override
    public void pay(OrderInfo orderInfo, final IOneGlobalSDKCallback.IPayCallback callback) {
        // The order is sent as JSON built from OrderInfo's fields. All three branches forward the
        // order string the channel returns, not the original object; only failure adds the code
        // and message.
        api().pay(GsonUtils.toJson(orderInfo), new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String order) {
                if (callback == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    callback.onPaySucceed(order);
                } else if (code == OneSDKAPI.CODE_CANCEL) {
                    callback.onPayCancelled(order);
                } else {
                    callback.onPayFailed(order, code, msg);
                }
            }
        });
    }

    @Override
    public void getProductList(Context context, ArrayList<String> skuIds, final IOneGlobalSDKCallback.IGetProductsCallback callback) {
        // skuIds go to the channel as given. onQueryFail takes no arguments, so code and message
        // are lost on failure, and a success list can still be null when the JSON does not parse.
        api().getProductList(context, skuIds, new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String json) {
                if (callback == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    callback.onQuerySuccess(list(json, ProductInfo[].class));
                } else {
                    callback.onQueryFail();
                }
            }
        });
    }

    @Override
    public int getPayChannelId() {
        return api().getPayChannelId();
    }

    // ---------------- 激活码、兑换码 ----------------

    @Override
    public void activateDevice(Activity activity, String activationCode, IOneGlobalSDKCallback.IQueryCDKeyCallback activateDeviceCallback) {
        // The activation code string is sent as given, and the result comes back through cdKey().
        api().activateDevice(activity, activationCode, cdKey(activateDeviceCallback));
    }

    @Override
    public void displayCDKeyDialog(Activity activity, String packageId, final IOneGlobalSDKCallback.IOpenCDKeyCallback callback) {
        // Success reports the code as well, which on that branch is always CODE_OK.
        api().displayCDKeyDialog(activity, packageId, new IOneSDKAPICallback.IResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (callback == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    callback.cdKeyPass(code, msg);
                } else {
                    callback.cdKeyFail(code, msg);
                }
            }
        });
    }

    @Override
    public void queryActCode(Activity activity, String packageId, IOneGlobalSDKCallback.IQueryCDKeyCallback callback) {
        api().queryActCode(activity, packageId, cdKey(callback));
    }

    @Override
    public void exchangeActCode(Activity activity, String packageId, String actCode, IOneGlobalSDKCallback.ICommonCallback callback) {
        // Through common(), a cancelled exchange arrives as a failure.
        api().exchangeActCode(activity, packageId, actCode, common(callback));
    }

    @Override
    public void setShowActivationResultToast(boolean condition) {
        // Only passes the flag on; whether a toast appears is up to the channel.
        api().setShowActivationResultToast(condition);
    }

    @Override
    public void queryUserActiveQualification(Activity activity, String pkgId, final IOneGlobalSDKCallback.IQueryUserActiveQualificationCallback callback) {
        // Success parses one UserActiveInfo from the JSON, null if it does not parse; failure
        // forwards the code and message.
        api().queryUserActiveQualification(activity, pkgId, new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String json) {
                if (callback == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    callback.onQuerySuccess(GsonUtils.fromJson(json, UserActiveInfo.class));
                } else {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void redeemCouponCode(Activity activity, String code, String packageId, String serviceId, String roleId, String channelId,
                                 HashMap<String, String> exchangeExtraInfo, final IOneGlobalSDKCallback.IVerifyRedeemCodeCallback redeemCouponCodeCallback) {
        // Inside onResult, code is the channel's int result and hides the redeem-code string
        // parameter of the outer method. The game sees only true for CODE_OK or false otherwise,
        // plus the message; the numeric code is not passed on.
        api().redeemCouponCode(activity, code, packageId, serviceId, roleId, channelId, exchangeExtraInfo, new IOneSDKAPICallback.IResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (redeemCouponCodeCallback != null) {
                    redeemCouponCodeCallback.onResult(code == OneSDKAPI.CODE_OK, msg);
                }
            }
        });
    }

    // ---------------- 角色、公告 ----------------

    @Override
    public void getUserRoleInfoList(Activity activity, int packageId, final IOneGlobalSDKCallback.IGetUserRoleInfoCallback callback) {
        // There is no success test: code, message and the parsed role list always go to the game
        // together. The list is null whenever the JSON is missing or does not parse.
        api().getUserRoleInfoList(activity, packageId, new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String json) {
                if (callback != null) {
                    callback.onGetUserRoleInfo(code, msg, list(json, RoleInfo[].class));
                }
            }
        });
    }

    @Override
    public void announcementBeforeLogin(Activity activity, int announcementId, IOneGlobalSDKCallback.OnGetAnnouncementCallback back) {
        // Both announcement calls share announcements() and differ only in whether user and role
        // ids are sent.
        api().announcementBeforeLogin(activity, announcementId, announcements(back));
    }

    @Override
    public void announcementAfterLogin(Activity activity, int announcementId, String userId, String roleId, IOneGlobalSDKCallback.OnGetAnnouncementCallback back) {
        api().announcementAfterLogin(activity, announcementId, userId, roleId, announcements(back));
    }

    // ---------------- 分享 ----------------

    @Override
    public void share(Context context, ShareMixPlatform platform, ShareMixType type, ShareMixData data, final IOneGlobalSDKCallback.IShareCallback callback) {
        // Enums are sent by constant name, not by native integer: WX_TimeLine becomes the text
        // WX_TimeLine, and a null platform or type is sent as null. The data bean is serialized to
        // JSON. Unlike common(), cancellation has its own branch.
        api().share(context, platform == null ? null : platform.name(), type == null ? null : type.name(), GsonUtils.toJson(data),
                new IOneSDKAPICallback.IResultCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        if (callback == null) {
                            return;
                        }
                        if (code == OneSDKAPI.CODE_OK) {
                            callback.onSuccess();
                        } else if (code == OneSDKAPI.CODE_CANCEL) {
                            callback.onCancel();
                        } else {
                            callback.onFail(code, msg);
                        }
                    }
                });
    }

    @Override
    public boolean isInstalledApp(ShareMixPlatform platform) {
        // The platform is sent by name here too; for example, QQ_ZONE goes as the text QQ_ZONE.
        return api().isInstalledApp(platform == null ? null : platform.name());
    }

    // ---------------- 打点 ----------------

    @Override
    public void trackEventRoleCreate(TrackRoleInfo role, String channelId, String subChannelId) {
        // Role events serialize TrackRoleInfo to JSON; a null role becomes the JSON text null
        // rather than a null argument.
        api().trackEventRoleCreate(GsonUtils.toJson(role), channelId, subChannelId);
    }

    @Override
    public void trackEventRoleUpdate(TrackRoleInfo role) {
        api().trackEventRoleUpdate(GsonUtils.toJson(role));
    }

    @Override
    public void trackEventRoleLogin(TrackRoleInfo role, String channelId, String subChannelId) {
        api().trackEventRoleLogin(GsonUtils.toJson(role), channelId, subChannelId);
    }

    @Override
    public void trackEventRoleLoginError(TrackRoleInfo role, String channelId, String errorCode, String errorMessage, String subChannelId) {
        api().trackEventRoleLoginError(GsonUtils.toJson(role), channelId, errorCode, errorMessage, subChannelId);
    }

    @Override
    public void trackEventRoleLogout(TrackRoleInfo role) {
        api().trackEventRoleLogout(GsonUtils.toJson(role));
    }

    @Override
    public void trackEventEnterGameScene(Context context, String sceneName, int sceneLayer, HashMap<String, String> prop) {
        // The property map is handed over by reference, without serialization.
        api().trackEventEnterGameScene(context, sceneName, sceneLayer, prop);
    }

    @Override
    public void trackEventExitGameScene() {
        // Unlike the enter event, this takes no scene name.
        api().trackEventExitGameScene();
    }

    @Override
    public void trackEventAD(String eventName, Map<String, String> mapExtra) {
        // The ad extras accept any Map, while the other tracking calls here take HashMap.
        api().trackEventAD(eventName, mapExtra);
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, String> prop) {
        api().trackEvent(eventName, prop);
    }

    @Override
    public void trackEventAddExtraDeviceInfo(HashMap<String, String> prop) {
        api().trackEventAddExtraDeviceInfo(prop);
    }

    @Override
    public void trackGameUpdateAssetEvent(TrackResState bundleState, String bundleID, String bundleVersion, String channelMediaId) {
        // String.valueOf gives the constant name, so SUCCESS is sent as SUCCESS, not as its
        // ordinal 1; a null state becomes the text null. The other three resource events below
        // convert the same way.
        api().trackGameUpdateAssetEvent(String.valueOf(bundleState), bundleID, bundleVersion, channelMediaId);
    }

    @Override
    public void trackGameResReqEvent(TrackResState bundleState, String bundleID, String bundleVersion, String channelMediaId) {
        api().trackGameResReqEvent(String.valueOf(bundleState), bundleID, bundleVersion, channelMediaId);
    }

    @Override
    public void trackGameResDecEvent(TrackResState bundleState, String bundleID) {
        api().trackGameResDecEvent(String.valueOf(bundleState), bundleID);
    }

    @Override
    public void trackGameGetServerListEvent(TrackResState bundleState, String bundleID, String bundleVersion, String channelMediaId) {
        api().trackGameGetServerListEvent(String.valueOf(bundleState), bundleID, bundleVersion, channelMediaId);
    }

    @Override
    public void setAnalyticsCollectionEnabled(Context context, boolean enabled) {
        // The analytics switch and the tracking calls are independent here; nothing in this class
        // skips tracking calls when collection is disabled.
        api().setAnalyticsCollectionEnabled(context, enabled);
    }

    /** The callback declares no result, so there is nothing to hand on. */
    @Override
    public void identifyAndroidEmulator(Context context, IOneGlobalSDKCallback.OnGetEmulatorInfoCallback callback) {
    }

    // ---------------- 防沉迷 ----------------

    @Override
    public void startAntiAddictionNotify(Context context, String callbackUrl, String customInfo, final IOneGlobalSDKCallback.ICheckAntiAddictionCallback back) {
        // The channel's code and message are ignored, and the parsed info alone decides the
        // outcome.
        api().startAntiAddictionNotify(context, callbackUrl, customInfo, new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String json) {
                AntiAddictionInfo info = GsonUtils.fromJson(json, AntiAddictionInfo.class);
                // JSON that does not parse gives null info, and then neither game callback runs.
                if (back == null || info == null) {
                    return;
                }
                // For example, info with forbid true goes to forbidGame, and forbid false goes to
                // continueGame.
                if (info.forbid) {
                    back.forbidGame(info);
                } else {
                    back.continueGame(info);
                }
            }
        });
    }

    @Override
    public void fetchAntiAddictionInfo(Context context, final IOneGlobalSDKCallback.IGetAntiAddictionCallback callback) {
        api().fetchAntiAddictionInfo(context, new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String json) {
                if (callback != null) {
                    // There is no code check here either; the game receives whatever parses,
                    // possibly null.
                    callback.onGetAntiAddictionInfo(GsonUtils.fromJson(json, AntiAddictionInfo.class));
                }
            }
        });
    }

    @Override
    public AntiAddictionInfo getAntiAddictionInfo() {
        // Synchronous counterpart: the channel's current JSON is parsed on the spot, giving null
        // if it does not parse.
        return GsonUtils.fromJson(api().getAntiAddictionInfo(), AntiAddictionInfo.class);
    }

    @Override
    public void stopAntiAddictionNotify() {
        // Takes no callback, so no confirmation of stopping reaches the game.
        api().stopAntiAddictionNotify();
    }

    // ---------------- 权限 ----------------

    @Override
    public String getPermissionList(Context context) {
        // The permission list comes back as the channel's raw string, unparsed.
        return api().getPermissionList(context);
    }

    @Override
    public boolean checkSelfPermission(Context context, String permission) {
        // Returns the channel's answer directly; the permission name is passed as given, with no
        // conversion from native integers.
        return api().checkSelfPermission(context, permission);
    }

    /** The bridge passes the permission first and its rationale texts after it. */
    @Override
    public void requestPermission(Activity activity, final String permission, String[] rationale, final IOneGlobalSDKCallback.IRequestPermissionCallback callback) {
        // A single permission is wrapped in a one-element array for the channel's multi-permission
        // request.
        api().requestPermissions(activity, new String[]{permission}, new IOneSDKAPICallback.IPermissionCallback() {
            @Override
            public void onResult(List<String> approved, List<String> denied, List<String> notAsked) {
                if (callback != null) {
                    // true only when the approved list contains the permission, so denied and
                    // not-asked both report false; for example, a denied CAMERA request gives
                    // onPermissionResult(CAMERA, false).
                    callback.onPermissionResult(permission, approved.contains(permission));
                }
            }
        });
    }

    @Override
    public void globalRequestPermission(Activity activity, boolean needRationale, String[] permissions, LinkedHashMap<String, String> rationaleMap,
                                        final IOneGlobalSDKCallback.IPermissionCallback callback) {
        api().requestPermissions(activity, permissions, new IOneSDKAPICallback.IPermissionCallback() {
            @Override
            public void onResult(List<String> approved, List<String> denied, List<String> notAsked) {
                // The three lists go to the game exactly as the channel delivered them.
                if (callback != null) {
                    callback.onPermissionResult(approved, denied, notAsked);
                }
            }
        });
    }

    @Override
    public void openApplicationSettings(Activity activity) {
        api().openApplicationSettings(activity);
    }

    @Override
    public void closeClipboardPermission(Context context) {
        api().closeClipboardPermission(context);
    }

    // ---------------- 推送 ----------------

    @Override
    public void registerPush(final IOneGlobalSDKCallback.IRegisterPushCallback callback) {
        // Same split as common(), but delivered to the push-specific callback type.
        api().registerPush(new IOneSDKAPICallback.IResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (callback == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    callback.onSuccess();
                } else {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void getDeviceTokens(Context context, final IOneGlobalSDKCallback.ValueCallBack<List<DeviceTokenInfo>> callBack) {
        api().getDeviceTokens(context, new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String json) {
                if (callBack == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    // Success gives a DeviceTokenInfo list built by list(), which is null when the
                    // JSON does not parse.
                    callBack.onSuccess(list(json, DeviceTokenInfo[].class));
                } else {
                    callBack.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void setProviderPushState(boolean enable, IOneGlobalSDKCallback.ICommonCallback callback) {
        // setProviderPushState, updatePushTypeList, updatePushNotDisturb, bindUserId and
        // unbindUserId all use common(), so cancellation counts as failure.
        api().setProviderPushState(enable, common(callback));
    }

    @Override
    public void setReceiveMsgListener(final IOneGlobalSDKCallback.IReceiveMsgListener receiveMsgListener) {
        // A null listener is passed through as null instead of being wrapped, which keeps the null
        // check out of the adapter. Otherwise every message is parsed into PushMsg regardless of
        // code, and the game receives null for JSON that does not parse.
        api().setReceiveMsgListener(receiveMsgListener == null ? null : new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String json) {
                receiveMsgListener.onReceiveMsg(GsonUtils.fromJson(json, PushMsg.class));
            }
        });
    }

    @Override
    public void getPushTypeInfoList(final IOneGlobalSDKCallback.IGetPushTypeCallBack callBack) {
        api().getPushTypeInfoList(new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String json) {
                if (callBack == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    // Gson fills PushTypeInfo through its private fields, so the items need the
                    // keys isOpen, pushType and name.
                    callBack.onSuccess(list(json, PushTypeInfo[].class));
                } else {
                    callBack.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void updatePushTypeList(List<PushTypeInfo> disableTypeInfoList, IOneGlobalSDKCallback.ICommonCallback callback) {
        // The list is sent as a JSON array with those same three keys; a null list becomes the
        // text null.
        api().updatePushTypeList(GsonUtils.toJson(disableTypeInfoList), common(callback));
    }

    @Override
    public void getPushNotDisturbInfo(final IOneGlobalSDKCallback.IGetPushNoDisturbCallBack callBack) {
        api().getPushNotDisturbInfo(new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String json) {
                if (callBack == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    // Success parses a single NoDisturbInfo; the update below sends the same bean
                    // type back as JSON.
                    callBack.onSuccess(GsonUtils.fromJson(json, NoDisturbInfo.class));
                } else {
                    callBack.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void updatePushNotDisturb(NoDisturbInfo info, IOneGlobalSDKCallback.ICommonCallback callback) {
        api().updatePushNotDisturb(GsonUtils.toJson(info), common(callback));
    }

    @Override
    public void bindUserId(String userId, String extra, IOneGlobalSDKCallback.ICommonCallback callback) {
        api().bindUserId(userId, extra, common(callback));
    }

    @Override
    public void unbindUserId(IOneGlobalSDKCallback.ICommonCallback callback) {
        api().unbindUserId(common(callback));
    }

    @Override
    public PushStatus getPushStatus() {
        // Parsed synchronously from the channel's status JSON, giving null if it does not parse.
        return GsonUtils.fromJson(api().getPushStatus(), PushStatus.class);
    }

    @Override
    public void getPushNotificationEnabled(Activity activity, IOneGlobalSDKCallback.ValueCallBack<Boolean> callBack) {
        // value() delivers the channel's Boolean only on CODE_OK.
        api().getPushNotificationEnabled(activity, value(callBack));
    }

    // ---------------- 客服、社区、网页 ----------------

    @Override
    public void openAIHelpChat(Activity activity, String domain, String appId, String userId, IOneGlobalSDKCallback.IOpenAIHelpCallback back) {
        // Both help entry points share aiHelp(), so their failures carry no detail.
        api().openAIHelpChat(activity, domain, appId, userId, aiHelp(back));
    }

    @Override
    public void openAIHelpFAQ(Activity activity, String domain, String appId, String userId, IOneGlobalSDKCallback.IOpenAIHelpCallback back) {
        api().openAIHelpFAQ(activity, domain, appId, userId, aiHelp(back));
    }

    @Override
    public void openCustomerService(Activity activity, String playerId, String serverId, String channelId, boolean autoLogin) {
        // Takes no callback, so the outcome of opening customer service is not reported back.
        api().openCustomerService(activity, playerId, serverId, channelId, autoLogin);
    }

    @Override
    public void openCommunityByGameWithType(Activity activity, int type, long channelId, boolean shouldUseLocalUI,
                                            final IOneGlobalSDKCallback.INaverGameCallback callback) {
        // The three community events map one to one onto the game callback and carry no result
        // code; each is skipped when the callback is null.
        api().openCommunityByGameWithType(activity, type, channelId, shouldUseLocalUI, new IOneSDKAPICallback.ICommunityCallback() {
            @Override
            public void onLoaded() {
                if (callback != null) {
                    callback.onSdkDidLoaded();
                }
            }

            @Override
            public void onUnloaded() {
                if (callback != null) {
                    callback.onSdkDidUnloaded();
                }
            }

            @Override
            public void onMenuCode(String code) {
                if (callback != null) {
                    callback.onCallInGameMenuCode(code);
                }
            }
        });
    }

    @Override
    public void terminateCommunity(Activity activity) {
        api().terminateCommunity(activity);
    }

    @Override
    public void openUrlByGame(Activity activity, String url, boolean landscape) {
        // landscape is forwarded unchanged; this class does not read the current orientation.
        api().openUrlByGame(activity, url, landscape);
    }

    @Override
    public void openComplianceOnWebView(Activity activity) {
        api().openComplianceOnWebView(activity);
    }

    @Override
    public void scanQRCode(Activity activity, final IOneGlobalSDKCallback.IScanResultCallback callback) {
        api().scanQRCode(activity, new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String content) {
                if (callback != null) {
                    // On any code but CODE_OK the content is replaced by an empty string while the
                    // message is still forwarded; the code itself never reaches the game.
                    callback.onScanResult(code == OneSDKAPI.CODE_OK ? content : "", msg);
                }
            }
        });
    }

    // ---------------- 语言、翻译 ----------------

    @Override
    public List<Locale> getLocalLanguages(Context context) {
        // The locale list is returned as the channel gives it.
        return api().getLocalLanguages(context);
    }

    @Override
    public void setLanguage(Activity activity, Locale locale) {
        api().setLanguage(activity, locale);
    }

    @Override
    public void translate(Activity activity, String text, final IOneGlobalSDKCallback.ITranslateCallback back) {
        api().translate(activity, text, new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String translated) {
                if (back == null) {
                    return;
                }
                // Success hands on the translated text exactly as the channel returned it.
                if (code == OneSDKAPI.CODE_OK) {
                    back.onSuccess(translated);
                } else {
                    // Translation failure reports only the message.
                    back.onFail(msg);
                }
            }
        });
    }

    // ---------------- 设备、渠道信息 ----------------

    @Override
    public int getChannelId() {
        // The id getters below pass the channel's synchronous values through unchanged.
        return api().getChannelId();
    }

    @Override
    public int getSubChannelId() {
        return api().getSubChannelId();
    }

    @Override
    public int getPlatformOs() {
        return api().getPlatformOs();
    }

    @Override
    public String getChannelMediaId() {
        return api().getChannelMediaId();
    }

    @Override
    public String getChannelPlatform(IOneGlobalSDKCallback.ValueCallBack<String> callBack) {
        // The game gets the channel's direct String return and also, through value(), a callback
        // result on CODE_OK.
        return api().getChannelPlatform(value(callBack));
    }

    @Override
    public String getBIName() {
        return api().getBIName();
    }

    @Override
    public String getVersion() {
        return api().getVersion();
    }

    @Override
    public boolean isDebug() {
        return api().isDebug();
    }

    @Override
    public void setDebug(boolean debug) {
        // Switches the channel's debug mode, not LogUtils, which has its own static flag.
        api().setDebug(debug);
    }

    @Override
    public boolean examinStatus(Context context) {
        return api().examinStatus(context);
    }

    @Override
    public DeviceInfo getDeviceInfo(Context context) {
        // Device info JSON is parsed into DeviceInfo, giving null when it does not parse.
        return GsonUtils.fromJson(api().getDeviceInfo(context), DeviceInfo.class);
    }

    @Override
    public Map<String, String> getDFUniqueIDs(Context context) {
        // The id map is returned as the channel produced it.
        return api().getDFUniqueIDs(context);
    }

    @Override
    public String getUserIP() {
        return api().getUserIP();
    }

    @Override
    public void getIpInfo(Context context, String ip, final IOneGlobalSDKCallback.ValueCallBack<IpLocationInfo> callBack) {
        api().getIpInfo(context, ip, new IOneSDKAPICallback.IValueCallback<String>() {
            @Override
            public void onResult(int code, String msg, String json) {
                if (callBack == null) {
                    return;
                }
                if (code == OneSDKAPI.CODE_OK) {
                    // Success parses an IpLocationInfo for the given ip; failure forwards the code
                    // and message.
                    callBack.onSuccess(GsonUtils.fromJson(json, IpLocationInfo.class));
                } else {
                    callBack.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void getUserLocationInfo(Activity activity, final IOneGlobalSDKCallback.IGetUserLocationInfoCallback callback) {
        // The location map goes to the game regardless of the code, with no success test.
        api().getUserLocationInfo(activity, new IOneSDKAPICallback.IValueCallback<HashMap<String, String>>() {
            @Override
            public void onResult(int code, String msg, HashMap<String, String> map) {
                if (callback != null) {
                    callback.onGetLocation(map);
                }
            }
        });
    }

    @Override
    public String getRenderConfigFilePath(Activity activity) {
        return api().getRenderConfigFilePath(activity);
    }

    @Override
    public boolean isSupportedCommonFunction(String apiName) {
        // A check the game can make before callCommonFunction; the name is passed on unchanged.
        return api().isSupportedCommonFunction(apiName);
    }

    @Override
    public void callCommonFunction(String funcName, HashMap<String, Object> params, IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        // Parameters go through as the same map, and the result comes back raw through function().
        api().callCommonFunction(funcName, params, function(callback));
    }

    @Override
    public void killProcess() {
        api().killProcess();
    }

    // ---------------- 屏幕亮度 ----------------

    @Override
    public void setScreenBrightness(Activity activity, float brightness) {
        // The brightness value is passed on without any range check in this class.
        api().setScreenBrightness(activity, brightness);
    }

    @Override
    public void switchScreenPermanentBrightnessState(Activity activity, boolean permanent) {
        api().switchScreenPermanentBrightnessState(activity, permanent);
    }

    @Override
    public float getScreenBrightness(Activity activity) {
        return api().getScreenBrightness(activity);
    }

    @Override
    public void recoverScreenBrightness(Activity activity) {
        api().recoverScreenBrightness(activity);
    }

    // ---------------- 商店评分 ----------------

    @Override
    public void inAppRequestStoreReview(Activity activity, IOneGlobalSDKCallback.ICommonCallback callback) {
        // Uses common(), so a cancelled review request reaches onFail.
        api().inAppRequestStoreReview(activity, common(callback));
    }

    @Override
    public void requestStoreReview(Activity activity) {
        // This plain variant takes no callback, so its outcome is not reported to the game.
        api().requestStoreReview(activity);
    }
}
