/*
 * Gives the whole process one entry point that forwards each bridge call to a single OneGlobalAPI
 * delegate. Setup picks either a MainLandAPI or a GlobalAPI from the flag that Internal holds.
 * initAPI builds the delegate lazily and stores the first context it is given in Internal. It runs
 * from onApplicationOnCreate, from openUserTerm, and from init and onCreate when no context has
 * been stored yet. All other methods use the delegate with no null check, so one of those entry
 * points must run first or the call throws a NullPointerException. After setup, each method passes
 * its arguments unchanged and returns the delegate's result; isMainlandAPI instead reads Internal,
 * and setDebug also updates LogUtils.
 */
package com.wellevia.one.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wellevia.one.global.api.IBridgeAPI;
import com.wellevia.one.global.bean.AntiAddictionInfo;
import com.wellevia.one.global.bean.DeviceInfo;
import com.wellevia.one.global.bean.DeviceTokenInfo;
import com.wellevia.one.global.bean.IpLocationInfo;
import com.wellevia.one.global.bean.NoDisturbInfo;
import com.wellevia.one.global.bean.OrderInfo;
import com.wellevia.one.global.bean.PushStatus;
import com.wellevia.one.global.bean.PushTypeInfo;
import com.wellevia.one.global.bean.ShareMixData;
import com.wellevia.one.global.bean.ShareMixPlatform;
import com.wellevia.one.global.bean.ShareMixType;
import com.wellevia.one.global.bean.TermConfig;
import com.wellevia.one.global.bean.TrackResState;
import com.wellevia.one.global.bean.TrackRoleInfo;
import com.wellevia.one.global.bean.UserInfo;
import com.wellevia.one.global.core.Internal;
import com.wellevia.one.global.core.LogUtils;
import com.wellevia.one.global.core.OneGlobalAPI;
import com.wellevia.one.global.core.global.GlobalAPI;
import com.wellevia.one.global.core.mainland.MainLandAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements both IBridgeAPI and OneGlobalAPI, so the same object can be passed to code that
 * expects either interface while it holds its own OneGlobalAPI delegate.
 */
public class OneGlobalSDK implements IBridgeAPI, OneGlobalAPI {

    /**
     * Active delegate. It is null until initAPI runs and is replaced only when the mainland flag
     * no longer matches its type. Every forwarding method reads it without a null check.
     */
    private OneGlobalAPI oneGlobalSDK;

    /**
     * Private, so instances come only from getDefault; the delegate is not set here but is left
     * for initAPI.
     */
    private OneGlobalSDK() {

    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the single instance, the
     * first time getDefault reads it, and class initialization runs once per class loader.
     */
    private static class SingletonHolder {
        private static OneGlobalSDK instance = new OneGlobalSDK();
    }

    /**
     * Returns the same instance on every call, so all callers share one delegate and one stored
     * context.
     */
    public static OneGlobalSDK getDefault() {
        return SingletonHolder.instance;
    }

    /**
     * Keeps the given context only if Internal has none, so the first caller wins. For example,
     * after onApplicationOnCreate(app), a later openUserTerm(activity) does not overwrite the
     * stored application object.
     */
    private void initAPI(Context context) {
        if (Internal.getDefault().getContext() == null) {
            Internal.getDefault().setContext(context);
        }
        // Picks the delegate from the flag held by Internal. If the current delegate already has
        // the matching type, it returns early and that instance is kept. If the flag changed in
        // between, the old instance is dropped: a GlobalAPI exists but the flag now reads true, so
        // a fresh MainLandAPI replaces it.
        if (Internal.getDefault().isMainLandAPI()) {
            if (oneGlobalSDK != null && oneGlobalSDK instanceof MainLandAPI) {
                return;
            }
            this.oneGlobalSDK = new MainLandAPI();
            LogUtils.i("its mainland api to create");
        } else {
            if (oneGlobalSDK != null && oneGlobalSDK instanceof GlobalAPI) {
                return;
            }
            this.oneGlobalSDK = new GlobalAPI();
            LogUtils.i("its global api to create");
        }
    }

    /**
     * Reads Internal directly instead of the delegate, so it works before any delegate exists and
     * reports the flag that initAPI will use on its next run.
     */
    @Override
    public boolean isMainlandAPI() {
        return Internal.getDefault().isMainLandAPI();
    }

    /**
     * Goes straight to the delegate without initAPI, so onApplicationOnCreate, init, onCreate or
     * openUserTerm must have run first.
     */
    @Override
    public void setUpConfigAppId(Activity activity, String configJson) {
        oneGlobalSDK.setUpConfigAppId(activity, configJson);
    }

    /**
     * Runs initAPI unconditionally, storing the application as the context if none is stored yet.
     * It then hands the same application object to the chosen delegate.
     */
    @Override
    public void onApplicationOnCreate(Application application) {
        initAPI(application);
        oneGlobalSDK.onApplicationOnCreate(application);
    }

    /**
     * Builds the delegate only when no context is stored yet, using the activity's application
     * context. When a context is already present, it skips initAPI and uses the delegate that
     * already exists, for example one made in onApplicationOnCreate.
     */
    @Override
    public void init(Activity activity, int agi, String lic, IOneGlobalSDKCallback.IInitCallback initCallback, IOneGlobalSDKCallback.ILoginCallback loginCallback, IOneGlobalSDKCallback.ILogoutCallback logoutCallback) {
        if (Internal.getDefault().getContext() == null) {
            initAPI(activity.getApplicationContext());
        }
        oneGlobalSDK.init(activity, agi, lic, initCallback, loginCallback, logoutCallback);
    }

    /**
     * Unlike init, this calls initAPI every time. An existing delegate of the matching type is
     * kept, so this call can come before or after init.
     */
    @Override
    public void openUserTerm(Activity activity, TermConfig userTermConfig) {
        initAPI(activity.getApplicationContext());
        oneGlobalSDK.openUserTerm(activity, userTermConfig);
    }

    /**
     * Passes the key event and exit callback through and returns the delegate's boolean unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneGlobalSDKCallback.IExitCallback callback) {
        return oneGlobalSDK.onKeyDown(keyCode, event, callback);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback callback) {
        // Same guard as init; like its siblings it stores the application context.
        if (Internal.getDefault().getContext() == null) {
            initAPI(activity.getApplicationContext());
        }
        oneGlobalSDK.onCreate(activity, savedInstanceState, callback);
    }

    /**
     * The lifecycle forwards from here down to onRequestPermissionsResult do no setup of their
     * own. Each passes its arguments and completion callback to the current delegate, so each
     * relies on onCreate or an earlier entry point having built it.
     */
    @Override
    public void onStart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onStart(activity, callback);
    }

    @Override
    public void onResume(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onResume(activity, callback);
    }

    @Override
    public void onStop(IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onStop(callback);
    }

    @Override
    public void onRestart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onRestart(activity, callback);
    }

    @Override
    public void onDestroy(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onDestroy(activity, callback);
    }

    /**
     * The delegate field is not cleared here, so any call made after onRelease still reaches the
     * same delegate object.
     */
    @Override
    public void onRelease(IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onRelease(callback);
    }

    @Override
    public void onPause(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onPause(activity, callback);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onRestoreInstanceState(savedInstanceState, callback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onSaveInstanceState(outState, callback);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent, IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onNewIntent(activity, intent, callback);
    }

    /**
     * Request and result codes reach the delegate unchanged; this class does not filter by code.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onActivityResult(activity, requestCode, resultCode, data, callback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onConfigurationChanged(newConfig, callback);
    }

    @Override
    public void onAttachedToWindow(IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onAttachedToWindow(callback);
    }

    @Override
    public void onDetachedFromWindow(IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onDetachedFromWindow(callback);
    }

    /**
     * Returns nothing, so the caller's own touch dispatch result does not depend on the delegate;
     * the event is only passed along.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent ev, IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.dispatchTouchEvent(ev, callback);
    }

    /**
     * The permission and grant arrays are passed as the same array objects, not copies.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneGlobalSDKCallback.ICompleteCallback callback) {
        oneGlobalSDK.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
    }

    @Override
    public void openCustomerService(Activity activity, String playerId, String serverId, String channelId, boolean autoLogin) {
        oneGlobalSDK.openCustomerService(activity, playerId, serverId, channelId, autoLogin);
    }

    /**
     * The answer for a given name comes entirely from the active delegate, so the same name can be
     * answered differently under MainLandAPI and under GlobalAPI.
     */
    @Override
    public boolean isSupportedCommonFunction(String apiName) {
        return oneGlobalSDK.isSupportedCommonFunction(apiName);
    }

    /**
     * login, isHasLogin, logout and openUserCenter take no arguments and go straight to the
     * delegate, so it must already exist.
     */
    @Override
    public void login() {
        oneGlobalSDK.login();
    }

    @Override
    public boolean isHasLogin() {
        return oneGlobalSDK.isHasLogin();
    }

    @Override
    public void logout() {
        oneGlobalSDK.logout();
    }

    @Override
    public void openUserCenter() {
        oneGlobalSDK.openUserCenter();
    }

    /**
     * The OrderInfo and callback go to the delegate as given; no check of the order happens in
     * this class.
     */
    @Override
    public void pay(OrderInfo orderInfo, IOneGlobalSDKCallback.IPayCallback callback) {
        oneGlobalSDK.pay(orderInfo, callback);
    }

    /**
     * The sku list is handed over as the same ArrayList object, so changes either side makes to it
     * after the call are visible to the other.
     */
    @Override
    public void getProductList(Context context, ArrayList<String> skuIds, IOneGlobalSDKCallback.IGetProductsCallback callback) {
        oneGlobalSDK.getProductList(context, skuIds, callback);
    }

    /**
     * Returns whatever the delegate returns, including null, without caching it here.
     */
    @Override
    public UserInfo getUserInfo() {
        return oneGlobalSDK.getUserInfo();
    }

    @Override
    public void share(Context context, ShareMixPlatform platform, ShareMixType type, ShareMixData data, IOneGlobalSDKCallback.IShareCallback callback) {
        oneGlobalSDK.share(context, platform, type, data, callback);
    }

    /**
     * The trackEvent calls forward role objects, ids and property maps unchanged; this class adds
     * no fields and does not check for null entries.
     */
    @Override
    public void trackEventRoleCreate(TrackRoleInfo role, String channelId, String subChannelId) {
        oneGlobalSDK.trackEventRoleCreate(role, channelId, subChannelId);
    }

    @Override
    public void trackEventRoleUpdate(TrackRoleInfo role) {
        oneGlobalSDK.trackEventRoleUpdate(role);
    }

    @Override
    public void trackEventRoleLogin(TrackRoleInfo role, String channelId, String subChannelId) {
        oneGlobalSDK.trackEventRoleLogin(role, channelId, subChannelId);
    }

    @Override
    public void trackEventRoleLoginError(TrackRoleInfo role, String channelId, String errorCode, String errorMessage, String subChannelId) {
        oneGlobalSDK.trackEventRoleLoginError(role, channelId, errorCode, errorMessage, subChannelId);
    }

    @Override
    public void trackEventRoleLogout(TrackRoleInfo role) {
        oneGlobalSDK.trackEventRoleLogout(role);
    }

    @Override
    public void trackEventEnterGameScene(Context context, String sceneName, int sceneLayer, HashMap<String, String> prop) {
        oneGlobalSDK.trackEventEnterGameScene(context, sceneName, sceneLayer, prop);
    }

    @Override
    public void trackEventExitGameScene() {
        oneGlobalSDK.trackEventExitGameScene();
    }

    @Override
    public void trackEventAD(String eventName, Map<String, String> mapExtra) {
        oneGlobalSDK.trackEventAD(eventName, mapExtra);
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, String> prop) {
        oneGlobalSDK.trackEvent(eventName, prop);
    }

    @Override
    public void trackEventAddExtraDeviceInfo(HashMap<String, String> prop) {
        oneGlobalSDK.trackEventAddExtraDeviceInfo(prop);
    }

    @Override
    public void identifyAndroidEmulator(Context context, IOneGlobalSDKCallback.OnGetEmulatorInfoCallback callback) {
        oneGlobalSDK.identifyAndroidEmulator(context, callback);
    }

    /**
     * Both announcement calls pass the numeric id and callback through. The after-login variant
     * also passes the caller's userId and roleId rather than reading them from getUserInfo.
     */
    @Override
    public void announcementBeforeLogin(Activity activity, int announcementId, IOneGlobalSDKCallback.OnGetAnnouncementCallback back) {
        oneGlobalSDK.announcementBeforeLogin(activity, announcementId, back);
    }

    @Override
    public void announcementAfterLogin(Activity activity, int announcementId, String userId, String roleId, IOneGlobalSDKCallback.OnGetAnnouncementCallback back) {
        oneGlobalSDK.announcementAfterLogin(activity, announcementId, userId, roleId, back);
    }

    @Override
    public void getPushNotificationEnabled(Activity activity, IOneGlobalSDKCallback.ValueCallBack<Boolean> callBack) {
        oneGlobalSDK.getPushNotificationEnabled(activity, callBack);
    }

    @Override
    public void scanQRCode(Activity activity, IOneGlobalSDKCallback.IScanResultCallback callback) {
        oneGlobalSDK.scanQRCode(activity, callback);
    }

    /**
     * The three login-by-game calls take a Context rather than an Activity and forward it as
     * given; loginType is passed as a raw int with no range check here.
     */
    @Override
    public void guestLoginByGame(Context context) {
        oneGlobalSDK.guestLoginByGame(context);
    }

    @Override
    public void thirdLoginByGame(Context context, int loginType, boolean isGuest) {
        oneGlobalSDK.thirdLoginByGame(context, loginType, isGuest);
    }

    @Override
    public void loginByGame(Context context, String userId, String token, int loginType) {
        oneGlobalSDK.loginByGame(context, userId, token, loginType);
    }

    @Override
    public void openUrlByGame(Activity activity, String url, boolean landscape) {
        oneGlobalSDK.openUrlByGame(activity, url, landscape);
    }

    /**
     * Forwards with no cleanup in this class; neither the singleton nor its delegate is reset.
     */
    @Override
    public void killProcess() {
        oneGlobalSDK.killProcess();
    }


    /**
     * The push calls from registerPush to updatePushNotDisturb are plain forwards. Results come
     * back only through the supplied callbacks, except getChannelPlatform, which both returns a
     * String and takes a callback.
     */
    @Override
    public void registerPush(IOneGlobalSDKCallback.IRegisterPushCallback callback) {
        oneGlobalSDK.registerPush(callback);
    }

    @Override
    public void getDeviceTokens(Context context, IOneGlobalSDKCallback.ValueCallBack<List<DeviceTokenInfo>> callBack) {
        oneGlobalSDK.getDeviceTokens(context, callBack);
    }

    @Override
    public void setProviderPushState(boolean enable, IOneGlobalSDKCallback.ICommonCallback callback) {
        oneGlobalSDK.setProviderPushState(enable, callback);
    }

    /**
     * The value returned at once and any value later sent to callBack both come from the delegate;
     * this method does not reconcile them.
     */
    @Override
    public String getChannelPlatform(IOneGlobalSDKCallback.ValueCallBack<String> callBack) {
        return oneGlobalSDK.getChannelPlatform(callBack);
    }

    @Override
    public void setReceiveMsgListener(IOneGlobalSDKCallback.IReceiveMsgListener receiveMsgListener) {
        oneGlobalSDK.setReceiveMsgListener(receiveMsgListener);
    }

    @Override
    public void getIpInfo(Context context, String ip, IOneGlobalSDKCallback.ValueCallBack<IpLocationInfo> callBack) {
        oneGlobalSDK.getIpInfo(context, ip, callBack);
    }

    @Override
    public void getPushTypeInfoList(IOneGlobalSDKCallback.IGetPushTypeCallBack callBack) {
        oneGlobalSDK.getPushTypeInfoList(callBack);
    }

    @Override
    public void getPushNotDisturbInfo(IOneGlobalSDKCallback.IGetPushNoDisturbCallBack callBack) {
        oneGlobalSDK.getPushNotDisturbInfo(callBack);
    }

    /**
     * The list is forwarded as the same List object, without copying or filtering.
     */
    @Override
    public void updatePushTypeList(List<PushTypeInfo> disableTypeInfoList, IOneGlobalSDKCallback.ICommonCallback callback) {
        oneGlobalSDK.updatePushTypeList(disableTypeInfoList, callback);
    }

    @Override
    public void updatePushNotDisturb(NoDisturbInfo info, IOneGlobalSDKCallback.ICommonCallback callback) {
        oneGlobalSDK.updatePushNotDisturb(info, callback);
    }

    /**
     * verifyPhone, getBoundPhone and showWmPassport take only a callback, and any result reaches
     * the caller through that callback.
     */
    @Override
    public void verifyPhone(IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        oneGlobalSDK.verifyPhone(callback);
    }

    @Override
    public void getBoundPhone(IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        oneGlobalSDK.getBoundPhone(callback);
    }

    @Override
    public void showWmPassport(IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        oneGlobalSDK.showWmPassport(callback);
    }

    @Override
    public void bindThirdAccount(int thirdType, IOneGlobalSDKCallback.ICommonCallback callback) {
        oneGlobalSDK.bindThirdAccount(thirdType, callback);
    }

    /**
     * The channel, sub-channel, platform and pay-channel getters return the delegate's ints
     * unchanged, so their values depend on which delegate type initAPI chose.
     */
    @Override
    public int getChannelId() {
        return oneGlobalSDK.getChannelId();
    }

    @Override
    public int getSubChannelId() {
        return oneGlobalSDK.getSubChannelId();
    }

    @Override
    public int getPlatformOs() {
        return oneGlobalSDK.getPlatformOs();
    }

    @Override
    public int getPayChannelId() {
        return oneGlobalSDK.getPayChannelId();
    }

    /**
     * Reads the flag from the delegate, not from LogUtils.
     */
    @Override
    public boolean isDebug() {
        return oneGlobalSDK.isDebug();
    }

    @Override
    public List<Locale> getLocalLanguages(Context context) {
        return oneGlobalSDK.getLocalLanguages(context);
    }

    @Override
    public void translate(Activity activity, String text, IOneGlobalSDKCallback.ITranslateCallback back) {
        oneGlobalSDK.translate(activity, text, back);
    }

    @Override
    public void closeClipboardPermission(Context context) {
        oneGlobalSDK.closeClipboardPermission(context);
    }

    @Override
    public boolean examinStatus(Context context) {
        return oneGlobalSDK.examinStatus(context);
    }

    /**
     * unbindUserId takes no id, so which binding it removes is left entirely to the delegate.
     */
    @Override
    public void bindUserId(String userId, String extra, IOneGlobalSDKCallback.ICommonCallback callback) {
        oneGlobalSDK.bindUserId(userId, extra, callback);
    }

    @Override
    public void unbindUserId(IOneGlobalSDKCallback.ICommonCallback callback) {
        oneGlobalSDK.unbindUserId(callback);
    }

    /**
     * Domain, appId and userId come from the caller on each call; nothing here stores them between
     * the chat and FAQ calls.
     */
    @Override
    public void openAIHelpChat(Activity activity, String domain, String appId, String userId, IOneGlobalSDKCallback.IOpenAIHelpCallback back) {
        oneGlobalSDK.openAIHelpChat(activity, domain, appId, userId, back);
    }

    @Override
    public void openAIHelpFAQ(Activity activity, String domain, String appId, String userId, IOneGlobalSDKCallback.IOpenAIHelpCallback back) {
        oneGlobalSDK.openAIHelpFAQ(activity, domain, appId, userId, back);
    }

    /**
     * The activation and CD-key calls pass ids and codes as given. packageId is a String here,
     * while getUserRoleInfoList takes an int packageId.
     */
    @Override
    public void activateDevice(Activity activity, String activationCode, IOneGlobalSDKCallback.IQueryCDKeyCallback activateDeviceCallback) {
        oneGlobalSDK.activateDevice(activity, activationCode, activateDeviceCallback);
    }

    @Override
    public void displayCDKeyDialog(Activity activity, String packageId, IOneGlobalSDKCallback.IOpenCDKeyCallback callback) {
        oneGlobalSDK.displayCDKeyDialog(activity, packageId, callback);
    }

    @Override
    public void queryActCode(Activity activity, String packageId, IOneGlobalSDKCallback.IQueryCDKeyCallback callback) {
        oneGlobalSDK.queryActCode(activity, packageId, callback);
    }

    @Override
    public void exchangeActCode(Activity activity, String packageId, String actCode, IOneGlobalSDKCallback.ICommonCallback callback) {
        oneGlobalSDK.exchangeActCode(activity, packageId, actCode, callback);
    }

    /**
     * Forwards the flag to the current delegate. initAPI may replace the delegate with a new
     * object, and any setting held in the old one does not carry over.
     */
    @Override
    public void setShowActivationResultToast(boolean condition) {
        oneGlobalSDK.setShowActivationResultToast(condition);
    }

    /**
     * Dispatches by name on the same delegate that isSupportedCommonFunction answers for, so the
     * two stay consistent only while the delegate is not replaced.
     */
    @Override
    public void callCommonFunction(String funcName, HashMap<String, Object> params, IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        oneGlobalSDK.callCommonFunction(funcName, params, callback);
    }

    @Override
    public void setLanguage(Activity activity, Locale locale) {
        oneGlobalSDK.setLanguage(activity, locale);
    }

    /**
     * All seven inputs and the callback are forwarded in the order they arrive.
     */
    @Override
    public void redeemCouponCode(Activity activity, String code, String packageId, String serviceId, String roleId, String channelId, HashMap<String, String> exchangeExtraInfo, IOneGlobalSDKCallback.IVerifyRedeemCodeCallback redeemCouponCodeCallback) {
        oneGlobalSDK.redeemCouponCode(activity, code, packageId, serviceId, roleId, channelId, exchangeExtraInfo, redeemCouponCodeCallback);
    }

    @Override
    public void getUserLocationInfo(Activity activity, IOneGlobalSDKCallback.IGetUserLocationInfoCallback callback) {
        oneGlobalSDK.getUserLocationInfo(activity, callback);
    }

    @Override
    public void getUserRoleInfoList(Activity activity, int packageId, IOneGlobalSDKCallback.IGetUserRoleInfoCallback callback) {
        oneGlobalSDK.getUserRoleInfoList(activity, packageId, callback);
    }

    /**
     * Updates two places, the delegate's flag and the static LogUtils setting. Before a delegate
     * exists, the first line throws, so LogUtils is left unchanged too.
     */
    @Override
    public void setDebug(boolean debug) {
        oneGlobalSDK.setDebug(debug);
        LogUtils.setDebug(debug);
    }

    /**
     * inAppRequestStoreReview reports through a callback while requestStoreReview takes none; both
     * forward the activity as given.
     */
    @Override
    public void inAppRequestStoreReview(Activity activity, IOneGlobalSDKCallback.ICommonCallback callback) {
        oneGlobalSDK.inAppRequestStoreReview(activity, callback);
    }

    @Override
    public void requestStoreReview(Activity activity) {
        oneGlobalSDK.requestStoreReview(activity);
    }

    @Override
    public void setAnalyticsCollectionEnabled(Context context, boolean enabled) {
        oneGlobalSDK.setAnalyticsCollectionEnabled(context, enabled);
    }

    @Override
    public void queryUserActiveQualification(Activity activity, String pkgId, IOneGlobalSDKCallback.IQueryUserActiveQualificationCallback callback) {
        oneGlobalSDK.queryUserActiveQualification(activity, pkgId, callback);
    }

    /**
     * These getters return the delegate's objects directly, so callers receive whatever instance
     * the delegate hands out, null included.
     */
    @Override
    public Map<String, String> getDFUniqueIDs(Context context) {
        return oneGlobalSDK.getDFUniqueIDs(context);
    }

    @Override
    public DeviceInfo getDeviceInfo(Context context) {
        return oneGlobalSDK.getDeviceInfo(context);
    }

    @Override
    public String getUserIP() {
        return oneGlobalSDK.getUserIP();
    }

    @Override
    public boolean isInstalledApp(ShareMixPlatform platform) {
        return oneGlobalSDK.isInstalledApp(platform);
    }

    @Override
    public String getBIName() {
        return oneGlobalSDK.getBIName();
    }

    @Override
    public String getVersion() {
        return oneGlobalSDK.getVersion();
    }

    @Override
    public String getChannelMediaId() {
        return oneGlobalSDK.getChannelMediaId();
    }

    /**
     * Brightness values pass through as floats with no clamping here; getScreenBrightness returns
     * the delegate's float unchanged.
     */
    @Override
    public void setScreenBrightness(Activity activity, float brightness) {
        oneGlobalSDK.setScreenBrightness(activity, brightness);
    }

    @Override
    public void switchScreenPermanentBrightnessState(Activity activity, boolean permanent) {
        oneGlobalSDK.switchScreenPermanentBrightnessState(activity, permanent);
    }

    @Override
    public float getScreenBrightness(Activity activity) {
        return oneGlobalSDK.getScreenBrightness(activity);
    }

    @Override
    public void recoverScreenBrightness(Activity activity) {
        oneGlobalSDK.recoverScreenBrightness(activity);
    }

    @Override
    public PushStatus getPushStatus() {
        return oneGlobalSDK.getPushStatus();
    }

    /**
     * Starting, fetching, reading and stopping the notify are separate forwards;
     * stopAntiAddictionNotify takes no arguments at all.
     */
    @Override
    public void startAntiAddictionNotify(Context context, String callbackUrl, String customInfo, IOneGlobalSDKCallback.ICheckAntiAddictionCallback back) {
        oneGlobalSDK.startAntiAddictionNotify(context, callbackUrl, customInfo, back);
    }

    @Override
    public AntiAddictionInfo getAntiAddictionInfo() {
        return oneGlobalSDK.getAntiAddictionInfo();
    }

    /**
     * The four resource-tracking calls share a TrackResState and a bundle id. trackGameResDecEvent
     * takes no version or channelMediaId, so fewer fields reach the delegate.
     */
    @Override
    public void trackGameUpdateAssetEvent(TrackResState bundleState, String bundleID, String bundleVersion, String channelMediaId) {
        oneGlobalSDK.trackGameUpdateAssetEvent(bundleState, bundleID, bundleVersion, channelMediaId);
    }

    @Override
    public void trackGameResReqEvent(TrackResState bundleState, String bundleID, String bundleVersion, String channelMediaId) {
        oneGlobalSDK.trackGameResReqEvent(bundleState, bundleID, bundleVersion, channelMediaId);
    }

    @Override
    public void trackGameResDecEvent(TrackResState bundleState, String bundleID) {
        oneGlobalSDK.trackGameResDecEvent(bundleState, bundleID);
    }

    @Override
    public void trackGameGetServerListEvent(TrackResState bundleState, String bundleID, String bundleVersion, String channelMediaId) {
        oneGlobalSDK.trackGameGetServerListEvent(bundleState, bundleID, bundleVersion, channelMediaId);
    }

    @Override
    public void fetchAntiAddictionInfo(Context context, IOneGlobalSDKCallback.IGetAntiAddictionCallback callback) {
        oneGlobalSDK.fetchAntiAddictionInfo(context, callback);
    }

    @Override
    public void stopAntiAddictionNotify() {
        oneGlobalSDK.stopAntiAddictionNotify();
    }

    @Override
    public void openApplicationSettings(Activity activity) {
        oneGlobalSDK.openApplicationSettings(activity);
    }

    @Override
    public void openComplianceOnWebView(Activity activity) {
        oneGlobalSDK.openComplianceOnWebView(activity);
    }

    /**
     * Returns a single String from the delegate rather than a list object; checkSelfPermission
     * below likewise returns its boolean unchanged.
     */
    @Override
    public String getPermissionList(Context context) {
        return oneGlobalSDK.getPermissionList(context);
    }

    @Override
    public boolean checkSelfPermission(Context context, String permission) {
        return oneGlobalSDK.checkSelfPermission(context, permission);
    }

    @Override
    public void terminateCommunity(Activity activity) {
        oneGlobalSDK.terminateCommunity(activity);
    }

    /**
     * The rationale map is a LinkedHashMap, which keeps insertion order when iterated, and it is
     * forwarded as the same object.
     */
    @Override
    public void globalRequestPermission(Activity activity, boolean needRationale, String[] permissions, LinkedHashMap<String, String> rationaleMap, IOneGlobalSDKCallback.IPermissionCallback callback) {
        oneGlobalSDK.globalRequestPermission(activity, needRationale, permissions ,rationaleMap, callback);
    }

    @Override
    public void openCommunityByGameWithType(Activity activity, int type, long channelId, boolean shouldUseLocalUI, IOneGlobalSDKCallback.INaverGameCallback callback) {
        oneGlobalSDK.openCommunityByGameWithType(activity, type, channelId, shouldUseLocalUI, callback);
    }

    /**
     * Asks for one permission with an array of rationale strings, where globalRequestPermission
     * takes an array of permissions and a keyed map.
     */
    @Override
    public void requestPermission(Activity activity, String permission, String[] rationale, IOneGlobalSDKCallback.IRequestPermissionCallback callback) {
        oneGlobalSDK.requestPermission(activity, permission, rationale, callback);
    }

    /**
     * Returns the delegate's path string unchanged; no file check is made here.
     */
    @Override
    public String getRenderConfigFilePath(Activity activity) {
        return oneGlobalSDK.getRenderConfigFilePath(activity);
    }
}
