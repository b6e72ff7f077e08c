/*
 * Stands in, under Robolectric, for every native upcall of the bridge's JNI class. Each method
 * records its own name and arguments, in declared order, with NativeCalls. Only
 * IsGameHasExitDialog returns anything: it answers from the public static gameHasExitDialog field,
 * so tests decide through that field which path the game activity's back-key handling takes. The
 * field is shared by every test in the JVM and nothing here resets it, so a test that sets it must
 * set it back, as OneSDKNativeActivityTest's tearDown does.
 */
package com.evrivel.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's native side of OneGlobalJNI: every upcall is recorded in NativeCalls. */
@Implements(className = "com.wellevia.one.global.bridge.OneGlobalJNI")
public class ShadowOneGlobalJNI {
    /** What IsGameHasExitDialog answers. */
    public static boolean gameHasExitDialog = false;

    /**
     * Robolectric applies each shadow only when its name and parameter types match the real native
     * method exactly, so these signatures must track the bridge's declarations.
     */
    @Implementation
    protected static void OnInitResult(boolean result, String msg, long handle) {
        // The literal must equal the method name, because tests count calls with NativeCalls.all
        // on this exact string.
        NativeCalls.record("OnInitResult", result, msg, handle);
    }

    @Implementation
    protected static void OnLoginSuccessResult(String userId, String nickName) {
        // Login success carries only the two strings and no handle, so nothing ties it to a
        // particular request.
        NativeCalls.record("OnLoginSuccessResult", userId, nickName);
    }

    @Implementation
    protected static void OnLoginFail(int errorCode, int subCode, String errorMsg) {
        // The two ints are recorded in the order errorCode, subCode, followed by the message.
        NativeCalls.record("OnLoginFail", errorCode, subCode, errorMsg);
    }

    @Implementation
    protected static void OnLogoutResult(boolean result, String msg) {
        NativeCalls.record("OnLogoutResult", result, msg);
    }

    @Implementation
    protected static void OnPaySuccessResult(String orderInfo) {
        NativeCalls.record("OnPaySuccessResult", orderInfo);
    }

    @Implementation
    protected static void OnPayFailResult(int errorCode, String orderInfo, String message) {
        NativeCalls.record("OnPayFailResult", errorCode, orderInfo, message);
    }

    @Implementation
    protected static void OnGetProductListResult(boolean result, String json, int code, String msg, long handle) {
        // In this result the json precedes code and msg, giving the order result, json, code, msg,
        // handle.
        NativeCalls.record("OnGetProductListResult", result, json, code, msg, handle);
    }

    @Implementation
    protected static void OnDisplayCDKeyDialogResult(boolean result, int code, String msg, long handle) {
        NativeCalls.record("OnDisplayCDKeyDialogResult", result, code, msg, handle);
    }

    @Implementation
    protected static void OnQueryActCodeResult(boolean result, boolean isValid, int code, String msg, long handle) {
        NativeCalls.record("OnQueryActCodeResult", result, isValid, code, msg, handle);
    }

    @Implementation
    protected static void OnGenericLambdaResult(boolean result, int code, String msg, long handle) {
        NativeCalls.record("OnGenericLambdaResult", result, code, msg, handle);
    }

    @Implementation
    protected static void OnRedeemCouponCode(boolean result, String msg, long handle) {
        NativeCalls.record("OnRedeemCouponCode", result, msg, handle);
    }

    @Implementation
    protected static void OnGetUserRoleListResult(boolean result, int code, String msg, String json, long handle) {
        // Here json comes after code and msg, the reverse of most other json results in this
        // class, so a check by position must use this order: result, code, msg, json, handle.
        NativeCalls.record("OnGetUserRoleListResult", result, code, msg, json, handle);
    }

    @Implementation
    protected static void OnBindResult(boolean result, int bindType, int code, String msg, long handle) {
        NativeCalls.record("OnBindResult", result, bindType, code, msg, handle);
    }

    @Implementation
    protected static void OnScanResult(String code, String msg, long handle) {
        // In this callback code is a String, not an int, and it is recorded as that string.
        NativeCalls.record("OnScanResult", code, msg, handle);
    }

    @Implementation
    protected static void OnGetChannelPlatformResult(boolean result, String platform, int code, String msg, long handle) {
        NativeCalls.record("OnGetChannelPlatformResult", result, platform, code, msg, handle);
    }

    @Implementation
    protected static void OnGetLocationResult(String json, long handle) {
        NativeCalls.record("OnGetLocationResult", json, handle);
    }

    @Implementation
    protected static void OnGetGlobalLocationResult(String json, long handle) {
        NativeCalls.record("OnGetGlobalLocationResult", json, handle);
    }

    @Implementation
    protected static void OnGetAntiAddictionInfoResult(String json, long handle) {
        NativeCalls.record("OnGetAntiAddictionInfoResult", json, handle);
    }

    @Implementation
    protected static void OnForbidGameResult(boolean result, String json) {
        // There is no handle here, so only the flag and the json are recorded.
        NativeCalls.record("OnForbidGameResult", result, json);
    }

    @Implementation
    protected static void OnRequestPermissionResult(int permission, boolean result, long handle) {
        // The permission int comes first and the boolean result second, unlike the result-first
        // layout of most entries.
        NativeCalls.record("OnRequestPermissionResult", permission, result, handle);
    }

    @Implementation
    protected static void OnReceivePushMsg(String json, long handle) {
        NativeCalls.record("OnReceivePushMsg", json, handle);
    }

    @Implementation
    protected static void OnRegisterPushResult(boolean result, int code, String msg, long handle) {
        NativeCalls.record("OnRegisterPushResult", result, code, msg, handle);
    }

    @Implementation
    protected static void OnGeneralResult(boolean result, int code, String msg, long handle) {
        NativeCalls.record("OnGeneralResult", result, code, msg, handle);
    }

    @Implementation
    protected static void OnGetPushTypeListResult(boolean result, String json, int code, String msg, long handle) {
        NativeCalls.record("OnGetPushTypeListResult", result, json, code, msg, handle);
    }

    @Implementation
    protected static void OnGetPushNoDisturbInfoResult(boolean result, String json, int code, String msg, long handle) {
        NativeCalls.record("OnGetPushNoDisturbInfoResult", result, json, code, msg, handle);
    }

    @Implementation
    protected static void OnTranslateResult(boolean result, String text, String error, long handle) {
        NativeCalls.record("OnTranslateResult", result, text, error, handle);
    }

    @Implementation
    protected static void OnGlobalTranslateResult(boolean result, String text, String error, long handle) {
        NativeCalls.record("OnGlobalTranslateResult", result, text, error, handle);
    }

    @Implementation
    protected static void OnCallFunctionResult(String name, int code, String msg, long handle) {
        NativeCalls.record("OnCallFunctionResult", name, code, msg, handle);
    }

    @Implementation
    protected static void OnVerifyPhoneResult(int code, String msg, long handle) {
        NativeCalls.record("OnVerifyPhoneResult", code, msg, handle);
    }

    @Implementation
    protected static void OnActionResult(int code, String msg, long handle) {
        NativeCalls.record("OnActionResult", code, msg, handle);
    }

    @Implementation
    protected static void OnShowPassportResult(int code, String msg, long handle) {
        NativeCalls.record("OnShowPassportResult", code, msg, handle);
    }

    @Implementation
    protected static void OnSdkDidLoaded(long handle) {
        // Load and unload notices carry the handle alone.
        NativeCalls.record("OnSdkDidLoaded", handle);
    }

    @Implementation
    protected static void OnSdkDidUnloaded(long handle) {
        NativeCalls.record("OnSdkDidUnloaded", handle);
    }

    @Implementation
    protected static void OnCallInGameMenuCode(String code, long handle) {
        NativeCalls.record("OnCallInGameMenuCode", code, handle);
    }

    @Implementation
    protected static void OnAnnouncementLogin(boolean result, String json, int code, String msg, long handle) {
        NativeCalls.record("OnAnnouncementLogin", result, json, code, msg, handle);
    }

    @Implementation
    protected static void OnGlobalPermissionResult(String approved, String denied, String notAsked, long handle) {
        // The three lists are kept as the raw strings given, in the order approved, denied,
        // notAsked.
        NativeCalls.record("OnGlobalPermissionResult", approved, denied, notAsked, handle);
    }

    @Implementation
    protected static boolean IsGameHasExitDialog() {
        // The call is recorded before the answer is returned, so every query is counted whatever
        // the field holds. OneSDKNativeActivityTest relies on this when it expects three calls
        // from three back presses.
        NativeCalls.record("IsGameHasExitDialog");
        // It returns the shared static field, which defaults to false, and that sends the activity
        // to its own Java exit dialog.
        return gameHasExitDialog;
    }

    @Implementation
    protected static void OnExit() {
        // OnExit has no arguments, so its record is the name alone, and tests count it.
        NativeCalls.record("OnExit");
    }

    @Implementation
    protected static void OnGetDeviceTokensResult(boolean result, String json, int code, String msg, long handle) {
        NativeCalls.record("OnGetDeviceTokensResult", result, json, code, msg, handle);
    }

    @Implementation
    protected static void OnQueryUserActiveQualificationResult(boolean result, String json, int code, String msg, long handle) {
        NativeCalls.record("OnQueryUserActiveQualificationResult", result, json, code, msg, handle);
    }

    @Implementation
    protected static void OnGetIpLocationInfoResult(boolean result, String json, int code, String msg, long handle) {
        NativeCalls.record("OnGetIpLocationInfoResult", result, json, code, msg, handle);
    }

    @Implementation
    protected static void OnGetPushNotificationResult(boolean result, boolean enabled, int code, String msg, long handle) {
        // Two booleans are recorded, result first and enabled second, and only their position
        // tells them apart.
        NativeCalls.record("OnGetPushNotificationResult", result, enabled, code, msg, handle);
    }
}
