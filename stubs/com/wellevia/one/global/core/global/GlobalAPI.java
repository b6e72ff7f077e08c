package com.wellevia.one.global.core.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wellevia.one.global.IOneGlobalSDKCallback;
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
import com.wellevia.one.global.core.OneGlobalAPI;
import com.wellevia.one.global.core.mainland.MainLandAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the overseas build, whose platform SDK is not in this project: every call is answered
 * as the mainland build answers it, through the channel SDK stand-in.
 */
public class GlobalAPI implements OneGlobalAPI {
    private final MainLandAPI api = new MainLandAPI();

    @Override
    public void dispatchTouchEvent(MotionEvent ev, IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.dispatchTouchEvent(ev, callback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onActivityResult(activity, requestCode, resultCode, data, callback);
    }

    @Override
    public void onApplicationOnCreate(Application application) {
        api.onApplicationOnCreate(application);
    }

    @Override
    public void onAttachedToWindow(IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onAttachedToWindow(callback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onConfigurationChanged(newConfig, callback);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onCreate(activity, savedInstanceState, callback);
    }

    @Override
    public void onDestroy(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onDestroy(activity, callback);
    }

    @Override
    public void onDetachedFromWindow(IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onDetachedFromWindow(callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneGlobalSDKCallback.IExitCallback callback) {
        return api.onKeyDown(keyCode, event, callback);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent, IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onNewIntent(activity, intent, callback);
    }

    @Override
    public void onPause(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onPause(activity, callback);
    }

    @Override
    public void onRelease(IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onRelease(callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
    }

    @Override
    public void onRestart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onRestart(activity, callback);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onRestoreInstanceState(savedInstanceState, callback);
    }

    @Override
    public void onResume(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onResume(activity, callback);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onSaveInstanceState(savedInstanceState, callback);
    }

    @Override
    public void onStart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onStart(activity, callback);
    }

    @Override
    public void onStop(IOneGlobalSDKCallback.ICompleteCallback callback) {
        api.onStop(callback);
    }

    @Override
    public void setUpConfigAppId(Activity activity, String cuid) {
        api.setUpConfigAppId(activity, cuid);
    }

    @Override
    public void init(Activity activity, int agi, String lic, IOneGlobalSDKCallback.IInitCallback initCb, IOneGlobalSDKCallback.ILoginCallback alCb, IOneGlobalSDKCallback.ILogoutCallback loCb) {
        api.init(activity, agi, lic, initCb, alCb, loCb);
    }

    @Override
    public void openUserTerm(Activity activity, TermConfig userTermConfig) {
        api.openUserTerm(activity, userTermConfig);
    }

    @Override
    public void openCustomerService(Activity activity, String playerId, String serverId, String channelId, boolean autoLogin) {
        api.openCustomerService(activity, playerId, serverId, channelId, autoLogin);
    }

    @Override
    public boolean isSupportedCommonFunction(String apiName) {
        return api.isSupportedCommonFunction(apiName);
    }

    @Override
    public void login() {
        api.login();
    }

    @Override
    public boolean isHasLogin() {
        return api.isHasLogin();
    }

    @Override
    public void logout() {
        api.logout();
    }

    @Override
    public void openUserCenter() {
        api.openUserCenter();
    }

    @Override
    public void pay(OrderInfo orderInfo, IOneGlobalSDKCallback.IPayCallback callback) {
        api.pay(orderInfo, callback);
    }

    @Override
    public void getProductList(Context context, ArrayList<String> skuIds, IOneGlobalSDKCallback.IGetProductsCallback callback) {
        api.getProductList(context, skuIds, callback);
    }

    @Override
    public UserInfo getUserInfo() {
        return api.getUserInfo();
    }

    @Override
    public void share(Context context, ShareMixPlatform platform, ShareMixType type, ShareMixData data, IOneGlobalSDKCallback.IShareCallback callback) {
        api.share(context, platform, type, data, callback);
    }

    @Override
    public void trackEventRoleCreate(TrackRoleInfo role, String channelId, String subChannelId) {
        api.trackEventRoleCreate(role, channelId, subChannelId);
    }

    @Override
    public void trackEventRoleUpdate(TrackRoleInfo role) {
        api.trackEventRoleUpdate(role);
    }

    @Override
    public void trackEventRoleLogin(TrackRoleInfo role, String channelId, String subChannelId) {
        api.trackEventRoleLogin(role, channelId, subChannelId);
    }

    @Override
    public void trackEventRoleLoginError(TrackRoleInfo role, String channelId, String errorCode, String errorMessage, String subChannelId) {
        api.trackEventRoleLoginError(role, channelId, errorCode, errorMessage, subChannelId);
    }

    @Override
    public void trackEventRoleLogout(TrackRoleInfo role) {
        api.trackEventRoleLogout(role);
    }

    @Override
    public void trackEventEnterGameScene(Context context, String sceneName, int sceneLayer, HashMap<String, String> prop) {
        api.trackEventEnterGameScene(context, sceneName, sceneLayer, prop);
    }

    @Override
    public void trackEventExitGameScene() {
        api.trackEventExitGameScene();
    }

    @Override
    public void trackEventAD(String eventName, Map<String, String> mapExtra) {
        api.trackEventAD(eventName, mapExtra);
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, String> prop) {
        api.trackEvent(eventName, prop);
    }

    @Override
    public void trackEventAddExtraDeviceInfo(HashMap<String, String> prop) {
        api.trackEventAddExtraDeviceInfo(prop);
    }

    @Override
    public void identifyAndroidEmulator(Context context, IOneGlobalSDKCallback.OnGetEmulatorInfoCallback callback) {
        api.identifyAndroidEmulator(context, callback);
    }

    @Override
    public void announcementBeforeLogin(Activity activity, int announcementId, IOneGlobalSDKCallback.OnGetAnnouncementCallback back) {
        api.announcementBeforeLogin(activity, announcementId, back);
    }

    @Override
    public void announcementAfterLogin(Activity activity, int announcementId, String userId, String roleId, IOneGlobalSDKCallback.OnGetAnnouncementCallback back) {
        api.announcementAfterLogin(activity, announcementId, userId, roleId, back);
    }

    @Override
    public void getPushNotificationEnabled(Activity activity, IOneGlobalSDKCallback.ValueCallBack<Boolean> callBack) {
        api.getPushNotificationEnabled(activity, callBack);
    }

    @Override
    public void scanQRCode(Activity activity, IOneGlobalSDKCallback.IScanResultCallback callback) {
        api.scanQRCode(activity, callback);
    }

    @Override
    public void guestLoginByGame(Context context) {
        api.guestLoginByGame(context);
    }

    @Override
    public void thirdLoginByGame(Context context, int loginType, boolean isGuest) {
        api.thirdLoginByGame(context, loginType, isGuest);
    }

    @Override
    public void loginByGame(Context context, String userId, String token, int loginType) {
        api.loginByGame(context, userId, token, loginType);
    }

    @Override
    public void openUrlByGame(Activity activity, String url, boolean landscape) {
        api.openUrlByGame(activity, url, landscape);
    }

    @Override
    public void killProcess() {
        api.killProcess();
    }

    @Override
    public void registerPush(IOneGlobalSDKCallback.IRegisterPushCallback callback) {
        api.registerPush(callback);
    }

    @Override
    public void getDeviceTokens(Context context, IOneGlobalSDKCallback.ValueCallBack<List<DeviceTokenInfo>> callBack) {
        api.getDeviceTokens(context, callBack);
    }

    @Override
    public void setProviderPushState(boolean enable, IOneGlobalSDKCallback.ICommonCallback callback) {
        api.setProviderPushState(enable, callback);
    }

    @Override
    public String getChannelPlatform(IOneGlobalSDKCallback.ValueCallBack<String> callBack) {
        return api.getChannelPlatform(callBack);
    }

    @Override
    public void setReceiveMsgListener(IOneGlobalSDKCallback.IReceiveMsgListener receiveMsgListener) {
        api.setReceiveMsgListener(receiveMsgListener);
    }

    @Override
    public void getIpInfo(Context context, String ip, IOneGlobalSDKCallback.ValueCallBack<IpLocationInfo> callBack) {
        api.getIpInfo(context, ip, callBack);
    }

    @Override
    public void getPushTypeInfoList(IOneGlobalSDKCallback.IGetPushTypeCallBack callBack) {
        api.getPushTypeInfoList(callBack);
    }

    @Override
    public void getPushNotDisturbInfo(IOneGlobalSDKCallback.IGetPushNoDisturbCallBack callBack) {
        api.getPushNotDisturbInfo(callBack);
    }

    @Override
    public void updatePushTypeList(List<PushTypeInfo> disableTypeInfoList, IOneGlobalSDKCallback.ICommonCallback callback) {
        api.updatePushTypeList(disableTypeInfoList, callback);
    }

    @Override
    public void updatePushNotDisturb(NoDisturbInfo info, IOneGlobalSDKCallback.ICommonCallback callback) {
        api.updatePushNotDisturb(info, callback);
    }

    @Override
    public void verifyPhone(IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        api.verifyPhone(callback);
    }

    @Override
    public void getBoundPhone(IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        api.getBoundPhone(callback);
    }

    @Override
    public void showWmPassport(IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        api.showWmPassport(callback);
    }

    @Override
    public void bindThirdAccount(int thirdType, IOneGlobalSDKCallback.ICommonCallback callback) {
        api.bindThirdAccount(thirdType, callback);
    }

    @Override
    public int getChannelId() {
        return api.getChannelId();
    }

    @Override
    public int getSubChannelId() {
        return api.getSubChannelId();
    }

    @Override
    public int getPlatformOs() {
        return api.getPlatformOs();
    }

    @Override
    public int getPayChannelId() {
        return api.getPayChannelId();
    }

    @Override
    public boolean isDebug() {
        return api.isDebug();
    }

    @Override
    public List<Locale> getLocalLanguages(Context context) {
        return api.getLocalLanguages(context);
    }

    @Override
    public void translate(Activity activity, String text, IOneGlobalSDKCallback.ITranslateCallback back) {
        api.translate(activity, text, back);
    }

    @Override
    public void closeClipboardPermission(Context context) {
        api.closeClipboardPermission(context);
    }

    @Override
    public boolean examinStatus(Context context) {
        return api.examinStatus(context);
    }

    @Override
    public void bindUserId(String userId, String extra, IOneGlobalSDKCallback.ICommonCallback callback) {
        api.bindUserId(userId, extra, callback);
    }

    @Override
    public void unbindUserId(IOneGlobalSDKCallback.ICommonCallback callback) {
        api.unbindUserId(callback);
    }

    @Override
    public void openAIHelpChat(Activity activity, String domain, String appId, String userId, IOneGlobalSDKCallback.IOpenAIHelpCallback back) {
        api.openAIHelpChat(activity, domain, appId, userId, back);
    }

    @Override
    public void openAIHelpFAQ(Activity activity, String domain, String appId, String userId, IOneGlobalSDKCallback.IOpenAIHelpCallback back) {
        api.openAIHelpFAQ(activity, domain, appId, userId, back);
    }

    @Override
    public void activateDevice(Activity activity, String activationCode, IOneGlobalSDKCallback.IQueryCDKeyCallback activateDeviceCallback) {
        api.activateDevice(activity, activationCode, activateDeviceCallback);
    }

    @Override
    public void displayCDKeyDialog(Activity activity, String packageId, IOneGlobalSDKCallback.IOpenCDKeyCallback callback) {
        api.displayCDKeyDialog(activity, packageId, callback);
    }

    @Override
    public void queryActCode(Activity activity, String packageId, IOneGlobalSDKCallback.IQueryCDKeyCallback callback) {
        api.queryActCode(activity, packageId, callback);
    }

    @Override
    public void exchangeActCode(Activity activity, String packageId, String actCode, IOneGlobalSDKCallback.ICommonCallback callback) {
        api.exchangeActCode(activity, packageId, actCode, callback);
    }

    @Override
    public void setShowActivationResultToast(boolean condition) {
        api.setShowActivationResultToast(condition);
    }

    @Override
    public void callCommonFunction(String funcName, HashMap<String, Object> params, IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        api.callCommonFunction(funcName, params, callback);
    }

    @Override
    public void setLanguage(Activity activity, Locale locale) {
        api.setLanguage(activity, locale);
    }

    @Override
    public void redeemCouponCode(Activity activity, String code, String packageId, String serviceId, String roleId, String channelId, HashMap<String, String> exchangeExtraInfo, IOneGlobalSDKCallback.IVerifyRedeemCodeCallback redeemCouponCodeCallback) {
        api.redeemCouponCode(activity, code, packageId, serviceId, roleId, channelId, exchangeExtraInfo, redeemCouponCodeCallback);
    }

    @Override
    public void getUserLocationInfo(Activity activity, IOneGlobalSDKCallback.IGetUserLocationInfoCallback callback) {
        api.getUserLocationInfo(activity, callback);
    }

    @Override
    public void getUserRoleInfoList(Activity activity, int packageId, IOneGlobalSDKCallback.IGetUserRoleInfoCallback callback) {
        api.getUserRoleInfoList(activity, packageId, callback);
    }

    @Override
    public void setDebug(boolean dg) {
        api.setDebug(dg);
    }

    @Override
    public void inAppRequestStoreReview(Activity activity, IOneGlobalSDKCallback.ICommonCallback callback) {
        api.inAppRequestStoreReview(activity, callback);
    }

    @Override
    public void requestStoreReview(Activity activity) {
        api.requestStoreReview(activity);
    }

    @Override
    public void setAnalyticsCollectionEnabled(Context context, boolean enabled) {
        api.setAnalyticsCollectionEnabled(context, enabled);
    }

    @Override
    public void queryUserActiveQualification(Activity activity, String pkgId, IOneGlobalSDKCallback.IQueryUserActiveQualificationCallback callback) {
        api.queryUserActiveQualification(activity, pkgId, callback);
    }

    @Override
    public Map<String, String> getDFUniqueIDs(Context context) {
        return api.getDFUniqueIDs(context);
    }

    @Override
    public DeviceInfo getDeviceInfo(Context context) {
        return api.getDeviceInfo(context);
    }

    @Override
    public String getUserIP() {
        return api.getUserIP();
    }

    @Override
    public boolean isInstalledApp(ShareMixPlatform platform) {
        return api.isInstalledApp(platform);
    }

    @Override
    public String getBIName() {
        return api.getBIName();
    }

    @Override
    public String getVersion() {
        return api.getVersion();
    }

    @Override
    public String getChannelMediaId() {
        return api.getChannelMediaId();
    }

    @Override
    public void setScreenBrightness(Activity activity, float brightness) {
        api.setScreenBrightness(activity, brightness);
    }

    @Override
    public void switchScreenPermanentBrightnessState(Activity activity, boolean permanent) {
        api.switchScreenPermanentBrightnessState(activity, permanent);
    }

    @Override
    public float getScreenBrightness(Activity activity) {
        return api.getScreenBrightness(activity);
    }

    @Override
    public void recoverScreenBrightness(Activity activity) {
        api.recoverScreenBrightness(activity);
    }

    @Override
    public PushStatus getPushStatus() {
        return api.getPushStatus();
    }

    @Override
    public void startAntiAddictionNotify(Context context, String callbackUrl, String customInfo, IOneGlobalSDKCallback.ICheckAntiAddictionCallback back) {
        api.startAntiAddictionNotify(context, callbackUrl, customInfo, back);
    }

    @Override
    public AntiAddictionInfo getAntiAddictionInfo() {
        return api.getAntiAddictionInfo();
    }

    @Override
    public void trackGameUpdateAssetEvent(TrackResState bundleState, String bundleID, String bundleVersion, String channelMediaId) {
        api.trackGameUpdateAssetEvent(bundleState, bundleID, bundleVersion, channelMediaId);
    }

    @Override
    public void trackGameResReqEvent(TrackResState bundleState, String bundleID, String bundleVersion, String channelMediaId) {
        api.trackGameResReqEvent(bundleState, bundleID, bundleVersion, channelMediaId);
    }

    @Override
    public void trackGameResDecEvent(TrackResState bundleState, String bundleID) {
        api.trackGameResDecEvent(bundleState, bundleID);
    }

    @Override
    public void trackGameGetServerListEvent(TrackResState bundleState, String bundleID, String bundleVersion, String channelMediaId) {
        api.trackGameGetServerListEvent(bundleState, bundleID, bundleVersion, channelMediaId);
    }

    @Override
    public void fetchAntiAddictionInfo(Context context, IOneGlobalSDKCallback.IGetAntiAddictionCallback callback) {
        api.fetchAntiAddictionInfo(context, callback);
    }

    @Override
    public void stopAntiAddictionNotify() {
        api.stopAntiAddictionNotify();
    }

    @Override
    public void openApplicationSettings(Activity activity) {
        api.openApplicationSettings(activity);
    }

    @Override
    public void openComplianceOnWebView(Activity activity) {
        api.openComplianceOnWebView(activity);
    }

    @Override
    public String getPermissionList(Context context) {
        return api.getPermissionList(context);
    }

    @Override
    public boolean checkSelfPermission(Context activity, String permission) {
        return api.checkSelfPermission(activity, permission);
    }

    @Override
    public void terminateCommunity(Activity activity) {
        api.terminateCommunity(activity);
    }

    @Override
    public void globalRequestPermission(Activity activity, boolean needRationale, String[] permissions, LinkedHashMap<String, String> rationaleMap, IOneGlobalSDKCallback.IPermissionCallback callback) {
        api.globalRequestPermission(activity, needRationale, permissions, rationaleMap, callback);
    }

    @Override
    public void openCommunityByGameWithType(Activity activity, int type, long channelId, boolean shouldUseLocalUI, IOneGlobalSDKCallback.INaverGameCallback callback) {
        api.openCommunityByGameWithType(activity, type, channelId, shouldUseLocalUI, callback);
    }

    @Override
    public void requestPermission(Activity activity, String rationale, String[] permissions, IOneGlobalSDKCallback.IRequestPermissionCallback callback) {
        api.requestPermission(activity, rationale, permissions, callback);
    }

    @Override
    public String getRenderConfigFilePath(Activity activity) {
        return api.getRenderConfigFilePath(activity);
    }
}
