/*
 * Declares the Java-to-native entry points through which SDK results and events reach the engine.
 * Every method is implemented in native code, so its library must be loaded before the first call,
 * otherwise the JVM throws UnsatisfiedLinkError. Most results carry a success flag or an int code
 * with a message, JSON text for structured data, and a trailing long handle. The native side binds
 * to the exact class name, method names and parameter types, so renaming, moving or changing any
 * of them breaks the link.
 */
package com.wellevia.one.global.bridge;

/**
 * 回调到引擎原生侧（JNI）
 */
public class OneGlobalJNI {
    public static native void OnInitResult(boolean result, String msg, long handle);

    public static native void OnLoginSuccessResult(String userId, String nickName);

    public static native void OnLoginFail(int errorCode, int subCode, String errorMsg);

    public static native void OnLogoutResult(boolean result, String msg);

    public static native void OnPaySuccessResult(String orderInfo);

    public static native void OnPayFailResult(int errorCode, String orderInfo, String message);

    public static native void OnGetProductListResult(boolean result, String json, int code, String msg, long handle);

    public static native void OnDisplayCDKeyDialogResult(boolean result, int code, String msg, long handle);

    public static native void OnQueryActCodeResult(boolean result, boolean isValid, int code, String msg, long handle);

    public static native void OnGenericLambdaResult(boolean result, int code, String msg, long handle);

    public static native void OnRedeemCouponCode(boolean result, String msg, long handle);

    public static native void OnGetUserRoleListResult(boolean result, int code, String msg, String json, long handle);

    public static native void OnBindResult(boolean result, int bindType, int code, String msg, long handle);

    public static native void OnScanResult(String code, String msg, long handle);

    public static native void OnGetChannelPlatformResult(boolean result, String platform, int code, String msg, long handle);

    public static native void OnGetLocationResult(String json, long handle);

    public static native void OnGetGlobalLocationResult(String json, long handle);

    public static native void OnGetAntiAddictionInfoResult(String json, long handle);

    public static native void OnForbidGameResult(boolean result, String json);

    /**
     * permission is in the native integer form, the same index space that OGBridgeHelper converts
     * to and from Android permission names.
     */
    public static native void OnRequestPermissionResult(int permission, boolean result, long handle);

    public static native void OnReceivePushMsg(String json, long handle);

    public static native void OnRegisterPushResult(boolean result, int code, String msg, long handle);

    public static native void OnGeneralResult(boolean result, int code, String msg, long handle);

    public static native void OnGetPushTypeListResult(boolean result, String json, int code, String msg, long handle);

    public static native void OnGetPushNoDisturbInfoResult(boolean result, String json, int code, String msg, long handle);

    public static native void OnTranslateResult(boolean result, String text, String error, long handle);

    public static native void OnGlobalTranslateResult(boolean result, String text, String error, long handle);

    public static native void OnCallFunctionResult(String name, int code, String msg, long handle);

    public static native void OnVerifyPhoneResult(int code, String msg, long handle);

    public static native void OnActionResult(int code, String msg, long handle);

    public static native void OnShowPassportResult(int code, String msg, long handle);

    /**
     * OnSdkDidLoaded, OnSdkDidUnloaded and OnCallInGameMenuCode mirror by name the three methods
     * of INaverGameCallback.
     */
    public static native void OnSdkDidLoaded(long handle);

    public static native void OnSdkDidUnloaded(long handle);

    public static native void OnCallInGameMenuCode(String code, long handle);

    public static native void OnAnnouncementLogin(boolean result, String json, int code, String msg, long handle);

    /**
     * The three groups of a multi-permission request arrive as separate strings, one each for
     * approved, denied and not-asked permissions.
     */
    public static native void OnGlobalPermissionResult(String approved, String denied, String notAsked, long handle);

    /**
     * Unlike the others, this call asks native code for a boolean answer instead of delivering a
     * result, and it takes no handle.
     */
    public static native boolean IsGameHasExitDialog();

    public static native void OnExit();

    public static native void OnGetDeviceTokensResult(boolean result, String json, int code, String msg, long handle);

    public static native void OnQueryUserActiveQualificationResult(boolean result, String json, int code, String msg, long handle);

    public static native void OnGetIpLocationInfoResult(boolean result, String json, int code, String msg, long handle);

    public static native void OnGetPushNotificationResult(boolean result, boolean enabled, int code, String msg, long handle);
}
