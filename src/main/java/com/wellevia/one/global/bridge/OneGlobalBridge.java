/*
 * Connects a native game layer to the OneGlobalSDK singleton. Native code calls the public methods
 * of one lazily created OneGlobalBridge, which turns JSON string arguments into SDK beans, maps,
 * lists or enums and then calls the SDK. Results go back to native code either as return values or
 * through static OneGlobalJNI methods. Asynchronous calls take a long handle that is passed back
 * unchanged in the matching OneGlobalJNI call, so native code can pair each reply with its
 * request. Login and logout results carry no handle, and init registers their listeners together
 * with the init callbacks.
 */
package com.wellevia.one.global.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.OneGlobalSDK;
import com.wellevia.one.global.bean.AnnounceInfo;
import com.wellevia.one.global.bean.AntiAddictionInfo;
import com.wellevia.one.global.bean.DeviceTokenInfo;
import com.wellevia.one.global.bean.IpLocationInfo;
import com.wellevia.one.global.bean.NoDisturbInfo;
import com.wellevia.one.global.bean.OrderInfo;
import com.wellevia.one.global.bean.ProductInfo;
import com.wellevia.one.global.bean.PushMsg;
import com.wellevia.one.global.bean.PushTypeInfo;
import com.wellevia.one.global.bean.RoleInfo;
import com.wellevia.one.global.bean.ShareMixData;
import com.wellevia.one.global.bean.ShareMixPlatform;
import com.wellevia.one.global.bean.ShareMixType;
import com.wellevia.one.global.bean.TrackResState;
import com.wellevia.one.global.bean.TrackRoleInfo;
import com.wellevia.one.global.bean.UserActiveInfo;
import com.wellevia.one.global.core.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneGlobalBridge {

    /**
     * Result code sent to native code for user cancellations. Login, payment and share cancels all
     * report this value instead of an SDK error code, which is how native code tells a cancel from
     * a failure.
     */
    private int ERROR_CODE_CANCEL = -10002;

    /**
     * Initialization-on-demand holder. The JVM loads Holder, and so creates the single bridge,
     * only on the first getDefault call. Class initialization runs once even if several threads
     * call getDefault at the same time.
     */
    private static class Holder {
        private static OneGlobalBridge bridge = new OneGlobalBridge();
    }

    public static OneGlobalBridge getDefault() {
        return Holder.bridge;
    }

    /**
     * Private, so the Holder instance is the only one and every caller shares its isInitSuccess
     * flag.
     */
    private OneGlobalBridge() {
    }

    public boolean isMainlandAPI(){
        return  OneGlobalSDK.getDefault().isMainlandAPI();
    }

    public void initOne(Activity activity, int appId, String appKey) {
        // Outside the mainland API this does nothing, so native code must call init itself there.
        // Because handle 0 is passed, the init outcome is never sent to native code, and only
        // getInitResult reveals it.
        if (OneGlobalSDK.getDefault().isMainlandAPI()) {
            init(activity, appId, appKey, 0);
        }
    }

    public void init(Activity activity, int appId, String appKey, long handle) {
        // Registers three callback sets in one SDK call. Only the init callbacks use the handle.
        // The login and logout callbacks ignore it and report through fixed OneGlobalJNI entries
        // whenever the SDK calls them.
        OneGlobalSDK.getDefault().init(activity, appId, appKey,
                new IOneGlobalSDKCallback.IInitCallback() {
                    @Override
                    public void onInitSucceed() {
                        // The flag is set before the native callback, so a getInitResult call made
                        // from inside the native handler already sees true.
                        isInitSuccess = true;
                        // A zero handle means there is no native receiver. initOne relies on this
                        // to initialize without any native report.
                        if (handle != 0) {
                            OneGlobalJNI.OnInitResult(true, "", handle);
                        }
                    }

                    @Override
                    public void onInitFailed(String msg) {
                        if (handle != 0) {
                            OneGlobalJNI.OnInitResult(false, msg, handle);
                        }

                    }
                }, new IOneGlobalSDKCallback.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(String userId, String nickName) {
                        OneGlobalJNI.OnLoginSuccessResult(userId, nickName);
                    }

                    @Override
                    public void onLoginFailed(int errorCode, String errorMsg) {
                        // The SDK supplies one error code, and it is passed in both code slots of
                        // OnLoginFail.
                        OneGlobalJNI.OnLoginFail(errorCode, errorCode, errorMsg);
                    }

                    @Override
                    public void onLoginCancelled() {
                        // A cancel goes through the failure entry point, with ERROR_CODE_CANCEL in
                        // both code slots and a fixed message.
                        OneGlobalJNI.OnLoginFail(ERROR_CODE_CANCEL, ERROR_CODE_CANCEL, "login cancel");
                    }

                }, new IOneGlobalSDKCallback.ILogoutCallback() {

                    @Override
                    public void onLogoutSucceed() {
                        // Success sends an empty message; only a failure carries SDK text.
                        OneGlobalJNI.OnLogoutResult(true, "");
                    }

                    @Override
                    public void onLogoutFailed(String msg) {
                        OneGlobalJNI.OnLogoutResult(false, msg);
                    }
                });
    }

    /**
     * Only the init success callback writes this flag. It starts false, so getInitResult returns
     * false both before init completes and after a failed init. Nothing here sets it back to
     * false, so once it is true it stays true.
     */
    private boolean isInitSuccess = false;

    public boolean getInitResult() {
        return isInitSuccess;
    }

    //设置调试环境
    public void setDebug(boolean debug) {
        OneGlobalSDK.getDefault().setDebug(debug);
    }

    // 获取是否调试环境
    public boolean isDebug() {
        return OneGlobalSDK.getDefault().isDebug();
    }

    /**
     * 登录账号
     */
    public void login() {
        OneGlobalSDK.getDefault().login();
    }

    /**
     * 登出账号
     */
    public void logout() {
        OneGlobalSDK.getDefault().logout();
    }


    public boolean isHasLogin(){
        return OneGlobalSDK.getDefault().isHasLogin();
    }


    public String getUserInfo() {
        // Serializes the SDK's user object to JSON for native code. The string's fields follow
        // whatever that object holds.
        return GsonUtils.toJson(OneGlobalSDK.getDefault().getUserInfo());
    }


    /**
     * 拉起用户中心
     */
    public void openUserCenter() {
        OneGlobalSDK.getDefault().openUserCenter();
    }

    /**
     * 发起支付
     */
    public void pay(String orderInfo) {
        // The order object is built even when orderInfo is empty or cannot be parsed, so the SDK
        // is still asked to pay with default fields.
        OrderInfo info = new OrderInfo();
        if(!TextUtils.isEmpty(orderInfo)){
            try {
                // Only the JSONObject constructor can throw here, because the opt getters never
                // do. A parse error therefore leaves every field at its OrderInfo default. A
                // missing key gives "" for strings and 0 for ints: {"orderId":"A1","price":600}
                // yields orderId A1, price 600, productId "", serverId 0 and productCount 0.
                JSONObject orderJson = new JSONObject(orderInfo);
                info.setOrderId(orderJson.optString("orderId"));
                info.setProductId(orderJson.optString("productId"));
                info.setRoleId(orderJson.optString("roleId"));
                // serverId, price and productCount are read with optInt. It also accepts numeric
                // strings, so "600" and 600 both give 600, while a non-numeric value gives 0.
                info.setServerId(orderJson.optInt("serverId"));
                info.setExt(orderJson.optString("ext"));
                info.setPrice(orderJson.optInt("price"));
                info.setProductName(orderJson.optString("productName"));
                info.setProductCount(orderJson.optInt("productCount"));
                info.setRoleName(orderJson.optString("roleName"));
                info.setServerName(orderJson.optString("serverName"));
                info.setCallbackUrl(orderJson.optString("callbackUrl"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        OneGlobalSDK.getDefault().pay(info, new IOneGlobalSDKCallback.IPayCallback() {
            @Override
            public void onPaySucceed(String orderInfo) {
                OneGlobalJNI.OnPaySuccessResult(orderInfo);
            }

            @Override
            public void onPayFailed(String orderInfo, int errorCode, String message) {
                // The argument order changes here. The SDK passes orderInfo first, but
                // OnPayFailResult takes the error code first.
                OneGlobalJNI.OnPayFailResult(errorCode, orderInfo, message);
            }

            @Override
            public void onPayCancelled(String orderInfo) {
                // A cancel goes through the failure entry point, told apart only by
                // ERROR_CODE_CANCEL and the fixed message.
                OneGlobalJNI.OnPayFailResult(ERROR_CODE_CANCEL, orderInfo, "on pay cancelled");
            }
        });
    }

    public void getProductList(Context context, final String prodArray, final long handle){
        ArrayList<String> list = new ArrayList<>();
        // An empty or invalid prodArray leaves the list empty, and the SDK is still queried with
        // it.
        fillArray(list,prodArray);
        OneGlobalSDK.getDefault().getProductList(context, list,new IOneGlobalSDKCallback.IGetProductsCallback() {

            @Override
            public void onQuerySuccess(List<ProductInfo> list) {
                // On success the product list goes back as one JSON string, with code 0 and an
                // empty message. The failure callback supplies no details, so failure sends an
                // empty payload, code -1 and a fixed message.
                OneGlobalJNI.OnGetProductListResult(true, GsonUtils.toJson(list), 0, "", handle);
            }

            @Override
            public void onQueryFail() {
                OneGlobalJNI.OnGetProductListResult(false, "", -1, "query fail", handle);
            }
        });
    }

    /**
     * Appends each element of a JSON array text to list as a string. optString turns non-string
     * elements into text, so ["gem_1",5] adds "gem_1" and "5". A parse error is thrown by the
     * constructor before any add, which leaves list exactly as it was passed in.
     */
    private void fillArray(List<String> list, String productList){
        if(!TextUtils.isEmpty(productList)) {
            try {
                JSONArray jsonArray = new JSONArray(productList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取支付渠道
     */
    public int getPayChannelId() {
        return OneGlobalSDK.getDefault().getPayChannelId();
    }

    ///////////////////////激活码/////////////////////

    /**
     * 设置显示激活码验证相关Toast
     *
     * @param isShow 是否显示Toast
     */
    public void setShowActivationResultToast(boolean isShow) {
        OneGlobalSDK.getDefault().setShowActivationResultToast(isShow);
    }

    /**
     * 展示激活码输入弹窗
     */
    public void displayCDKeyDialog(Activity activity, String serverId, final long handle) {
        OneGlobalSDK.getDefault().displayCDKeyDialog(activity, serverId, new IOneGlobalSDKCallback.IOpenCDKeyCallback() {
            @Override
            public void cdKeyPass(int resCode, String msg) {
                // Pass and fail reach the same native entry and are told apart by the first flag.
                // resCode and msg come from the SDK unchanged.
                OneGlobalJNI.OnDisplayCDKeyDialogResult(true,resCode,msg,handle);
            }

            @Override
            public void cdKeyFail(int resCode, String msg) {
                OneGlobalJNI.OnDisplayCDKeyDialogResult(false,resCode,msg,handle);
            }
        });
    }

    /**
     * 验证激活码
     */
    public void queryActCode(Activity activity, String actCode, final long handle) {
        OneGlobalSDK.getDefault().queryActCode(activity, actCode, new IOneGlobalSDKCallback.IQueryCDKeyCallback() {
            @Override
            public void onQuerySuccess(boolean isValid, int resCode, String msg) {
                // Two booleans are sent. The first says whether the query ran, the second whether
                // the code is valid. A failed query always sends false for validity.
                OneGlobalJNI.OnQueryActCodeResult(true, isValid, resCode, msg, handle);
            }

            @Override
            public void onQueryFail(int resCode, String msg) {
                OneGlobalJNI.OnQueryActCodeResult(false, false, resCode, msg, handle);
            }
        });
    }

    /**
     * 兑换激活码
     */
    public void exchangeActCode(Activity activity, String actCode, String serverId, final long handle) {
        OneGlobalSDK.getDefault().exchangeActCode(activity, actCode, serverId, new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onSuccess() {
                // Success sends code 0 and an empty message to OnGenericLambdaResult.
                OneGlobalJNI.OnGenericLambdaResult(true, 0, "", handle);
            }

            @Override
            public void onFail(int resCode, String msg) {
                OneGlobalJNI.OnGenericLambdaResult(false, resCode, msg, handle);
            }
        });
    }

    /**
     * 兑换优惠码
     */
    public void redeemCouponCode(Activity activity, String couponCode, String roleId, String roleName, String roleLevel, String serverId, String extraInfo,long handle) {
        // extraInfo is a flat JSON object that json2Map turns into a string map. Empty or invalid
        // text gives an empty map, not null.
        OneGlobalSDK.getDefault().redeemCouponCode(activity, couponCode, roleId, roleName, roleLevel, serverId, json2Map(extraInfo), new IOneGlobalSDKCallback.IVerifyRedeemCodeCallback() {
            @Override
            public void onResult(boolean isSuccess, String msg) {
                OneGlobalJNI.OnRedeemCouponCode(isSuccess, msg, handle);
            }
        });
    }

    /**
     * 拉取角色信息
     */
    public void getUserRoleInfoList(Activity activity, int appId, final long handle) {
        OneGlobalSDK.getDefault().getUserRoleInfoList(activity, appId, new IOneGlobalSDKCallback.IGetUserRoleInfoCallback() {
            @Override
            public void onGetUserRoleInfo(int resCode, String msg, List<RoleInfo> roleInfo) {
                // Only resCode 0 counts as success. A null role list is swapped for an empty one
                // before serializing, so native code gets an empty JSON list rather than a null
                // value. Any non-zero code sends an empty string as the payload.
                if (resCode == 0) {
                    OneGlobalJNI.OnGetUserRoleListResult(true, resCode, msg, GsonUtils.toJson(
                            roleInfo == null ? new ArrayList<RoleInfo>() : roleInfo
                    ), handle);

                } else {
                    OneGlobalJNI.OnGetUserRoleListResult(false, resCode, msg, "", handle);
                }
            }
        });
    }

    /**
     * 绑定第三方账号
     */
    public void bindThirdAccount(final int bindType, final long handle) {
        OneGlobalSDK.getDefault().bindThirdAccount(bindType, new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onSuccess() {
                // bindType is echoed back for both outcomes, so the native handler knows which
                // account type the result belongs to.
                OneGlobalJNI.OnBindResult(true, bindType, 0, "", handle);
            }

            @Override
            public void onFail(int resCode, String msg) {
                OneGlobalJNI.OnBindResult(false, bindType, resCode, msg, handle);
            }
        });
    }

    /**
     * 扫码
     * 扫码结果，以回调形式返回
     */
    public void scanQRCode(Activity activity, final long handle) {
        OneGlobalSDK.getDefault().scanQRCode(activity, new IOneGlobalSDKCallback.IScanResultCallback() {
            @Override
            public void onScanResult(String code, String msg) {
                // Code and message are passed as the SDK gives them, with no separate success
                // flag.
                OneGlobalJNI.OnScanResult(code, msg, handle);
            }
        });
    }

    /**
     * 获取渠道平台
     * 返回渠道名
     */
    public String getChannelPlatform(final long handle) {
        // The SDK's direct return value is handed back to the caller. The callback reports
        // separately, through OnGetChannelPlatformResult with the same handle.
        return OneGlobalSDK.getDefault().getChannelPlatform(new IOneGlobalSDKCallback.ValueCallBack<String>() {
            @Override
            public void onSuccess(String platformName) {
                OneGlobalJNI.OnGetChannelPlatformResult(true, platformName, 0, "", handle);
            }

            @Override
            public void onFail(int resCode, String msg) {
                OneGlobalJNI.OnGetChannelPlatformResult(false, "", resCode, msg, handle);
            }
        });
    }

    /**
     * 获取渠道号
     */
    public int getChannelId() {
        return OneGlobalSDK.getDefault().getChannelId();
    }

    /**
     * 获取渠道媒体ID
     */
    public String getChannelMediaId() {
        return OneGlobalSDK.getDefault().getChannelMediaId();
    }

    /**
     * 获取当前操作系统类型
     */
    public int getPlatformOs() {
        return OneGlobalSDK.getDefault().getPlatformOs();
    }

    public String getDeviceInfo(Context context) {
        // Device info is serialized with GsonUtils, like the other getters that return JSON
        // strings.
        return GsonUtils.toJson(OneGlobalSDK.getDefault().getDeviceInfo(context));
    }

    public void getUserLocationInfo(Activity activity, final long handle) {
        OneGlobalSDK.getDefault().getUserLocationInfo(activity, new IOneGlobalSDKCallback.IGetUserLocationInfoCallback() {

            @Override
            public void onGetLocation(HashMap<String, String> map) {
                // The location map is sent as a JSON object string.
                OneGlobalJNI.OnGetLocationResult(GsonUtils.toJson(map), handle);
            }

        });
    }

    public void getGlobalUserLocationInfo(Activity activity, final long handle) {
        // Same SDK call as getUserLocationInfo. Only the native entry differs:
        // OnGetGlobalLocationResult replaces OnGetLocationResult.
        OneGlobalSDK.getDefault().getUserLocationInfo(activity, new IOneGlobalSDKCallback.IGetUserLocationInfoCallback() {

            @Override
            public void onGetLocation(HashMap<String, String> map) {
                OneGlobalJNI.OnGetGlobalLocationResult(GsonUtils.toJson(map), handle);
            }

        });
    }

    /**
     * Flattens a JSON object text into a String map and never returns null. optString turns every
     * value into text, so {"lv":5,"tags":["a"]} gives lv mapped to "5" and tags mapped to the text
     * ["a"]. Empty, null or unparsable input gives an empty map. HashMap keeps no key order.
     */
    private HashMap<String, String> json2Map(String jString){
        HashMap<String, String> map = new HashMap<>();
        if(!TextUtils.isEmpty(jString)) {
            try {
                JSONObject jsonObject = new JSONObject(jString);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    map.put(key, jsonObject.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public void trackEvent(String evt, String attr) {
        // Attributes arrive as a JSON object string, and json2Map turns their values into text.
        OneGlobalSDK.getDefault().trackEvent(evt, json2Map(attr));
    }

    public void trackEventAD(String evt, String attr) {
        // Same conversion as trackEvent, but sent to the SDK's trackEventAD.
        OneGlobalSDK.getDefault().trackEventAD(evt, json2Map(attr));
    }

    /**
     * 记录角色创建
     */
    public void trackEventRoleCreate(String roleInfo, String gameServer, String roleType){
        // GsonUtils maps the roleInfo JSON onto TrackRoleInfo. The result is passed on without
        // further checks, as in the other role tracking methods.
        TrackRoleInfo trackRoleInfo = GsonUtils.fromJson(roleInfo, TrackRoleInfo.class);
        OneGlobalSDK.getDefault().trackEventRoleCreate(trackRoleInfo, gameServer, roleType);
    }

    /**
     * 记录角色登陆
     */
    public void trackEventRoleLogin(String roleInfo, String gameServer, String roleType) {
        TrackRoleInfo trackRoleInfo = GsonUtils.fromJson(roleInfo, TrackRoleInfo.class);
        OneGlobalSDK.getDefault().trackEventRoleLogin(trackRoleInfo, gameServer, roleType);
    }

    /**
     * 角色登陆失败
     */
    public void trackEventRoleLoginError(String roleInfo, String gameServer, String roleType,String loginFailType,String loginErrMsg) {
        TrackRoleInfo trackRoleInfo = GsonUtils.fromJson(roleInfo, TrackRoleInfo.class);
        // The SDK's parameter order differs from this method's: it takes loginFailType and
        // loginErrMsg before roleType. Keeping this order matters, since all are Strings and a
        // swap would still compile.
        OneGlobalSDK.getDefault().trackEventRoleLoginError(trackRoleInfo, gameServer, loginFailType, loginErrMsg, roleType);
    }

    /**
     * 记录角色更新
     */
    public void trackEventRoleUpdate(String roleInfo) {
        TrackRoleInfo trackRoleInfo = GsonUtils.fromJson(roleInfo, TrackRoleInfo.class);
        OneGlobalSDK.getDefault().trackEventRoleUpdate(trackRoleInfo);
    }

    /**
     * 记录角色退出登录
     */
    public void trackEventRoleLogout(String roleInfo) {
        TrackRoleInfo trackRoleInfo = GsonUtils.fromJson(roleInfo, TrackRoleInfo.class);
        OneGlobalSDK.getDefault().trackEventRoleLogout(trackRoleInfo);
    }


    /**
     *打点游戏启动阶段，资源请求状态
     */
    public void trackGameResReqEvent(int state, String assetVersion, String serverId, String statusCode){
        // state is an enum ordinal: 0 is the first TrackResState constant, 1 the second, and so
        // on. A negative state, or one at least TrackResState.values().length, throws
        // ArrayIndexOutOfBoundsException before the SDK is called. Reordering the enum changes
        // what each native number means.
        TrackResState resState = TrackResState.values()[state];
        OneGlobalSDK.getDefault().trackGameResReqEvent(resState, assetVersion, serverId, statusCode);
    }


    /**
     *  打点资源更新状态
     */
    public void trackGameUpdateAssetEvent(int state, String assetVersion, String serverId, String statusCode){
        TrackResState resState = TrackResState.values()[state];
        // Same ordinal rule and range as trackGameResReqEvent.
        OneGlobalSDK.getDefault().trackGameUpdateAssetEvent(resState, assetVersion, serverId, statusCode);
    }


    /**
     *   打点资源解压阶段，资源解密状态
     */
    public void trackGameResDecEvent(int state, String timeUse){
        TrackResState resState = TrackResState.values()[state];
        // Same ordinal lookup. timeUse is passed as a string without parsing.
        OneGlobalSDK.getDefault().trackGameResDecEvent(resState, timeUse);
    }


    /**
     *   打点游戏启动阶段，服列表拉取状态
     */
    public void trackGameGetServerListEvent(int state, String timeUse, String gameVersion, String statusCode){
        TrackResState resState = TrackResState.values()[state];
        // Same ordinal lookup. Every value other than state is forwarded as text.
        OneGlobalSDK.getDefault().trackGameGetServerListEvent(resState, timeUse, gameVersion, statusCode);
    }


    public void trackEventEnterGameScene(Context context, String gameLevel, int appId, String option) {
        // option is a JSON object text that json2Map flattens to string values.
        OneGlobalSDK.getDefault().trackEventEnterGameScene(context, gameLevel, appId, json2Map(option));
    }

    public void trackEventExitGameScene() {
        OneGlobalSDK.getDefault().trackEventExitGameScene();
    }

    public void trackEventAddExtraDeviceInfo(String extraDev) {
        // Extra device fields arrive as a JSON object text and are flattened to strings before
        // being handed to the SDK.
        OneGlobalSDK.getDefault().trackEventAddExtraDeviceInfo(json2Map(extraDev));
    }


    //获取防沉迷信息
    public void fetchAntiAddictionInfo(Context context, final long handle) {
        OneGlobalSDK.getDefault().fetchAntiAddictionInfo(context, new IOneGlobalSDKCallback.IGetAntiAddictionCallback() {
            @Override
            public void onGetAntiAddictionInfo(AntiAddictionInfo antiAddictionInfo) {
                // The info object is serialized whole. This callback has no separate failure path.
                OneGlobalJNI.OnGetAntiAddictionInfoResult(GsonUtils.toJson(antiAddictionInfo), handle);
            }
        });
    }

    //开启防沉迷通知
    public void startAntiAddictionNotify(Context context, String roleId, String serverId) {
        OneGlobalSDK.getDefault().startAntiAddictionNotify(context, roleId, serverId, new IOneGlobalSDKCallback.ICheckAntiAddictionCallback() {
            // Only forbidGame is forwarded, always with true; continueGame does nothing, so native
            // code hears only when play must stop. No handle is used, so the native receiver is a
            // fixed entry point.
            @Override
            public void forbidGame(AntiAddictionInfo antiAddictionInfo) {
                OneGlobalJNI.OnForbidGameResult(true, GsonUtils.toJson(antiAddictionInfo));
            }

            @Override
            public void continueGame(AntiAddictionInfo antiAddictionInfo) {

            }
        });
    }

    //停止防沉迷通知
    public void stopAntiAddictionNotify() {
        OneGlobalSDK.getDefault().stopAntiAddictionNotify();
    }

    //打开WebView页面
    public void openComplianceOnWebView(Activity activity) {
        OneGlobalSDK.getDefault().openComplianceOnWebView(activity);
    }

    /*****************************权限相关 start*****************************/
    public String getPermissionList(Context context){
        // Always returns a JSON array string. An empty or null SDK result gives "[]".
        String result = OneGlobalSDK.getDefault().getPermissionList(context);
        if(TextUtils.isEmpty(result)){
            return "[]";
        }
        try {
            JSONArray array = new JSONArray(result);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // Each entry gains a "permissionType" field mapped from its "id" via
                    // OGBridgeHelper. If any element is not a JSON object, getJSONObject throws,
                    // and the whole result falls back to "[]" rather than a partial list.
                    obj.put("permissionType", OGBridgeHelper.fromAndroidPermission(obj.optString("id")));
                }
            }
            // Returns the same array with the added fields, so each entry keeps its original id.
            return array.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "[]";
    }

    public void requestPermission(Activity activity, int permission, String permissionList, final long handler){
        String[] list = null;
        if(!TextUtils.isEmpty(permissionList)){
            try {
                // The array always has exactly three slots. A shorter JSON list leaves the
                // trailing slots null, and items past the third are ignored. If the text fails
                // to parse, the SDK still receives a non-null array of three nulls.
                // The list stays null only when permissionList is empty.
                list = new String[3];
                JSONArray jsonArray = new JSONArray(permissionList);
                for(int i = 0; i < jsonArray.length() && i < list.length; i++){
                    list[i] = jsonArray.optString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Native code uses its own permission numbers. toAndroidPermission converts the request,
        // and fromAndroidPermission converts each result id back, so the handler sees the
        // numbering it sent.
        OneGlobalSDK.getDefault().requestPermission(activity, OGBridgeHelper.toAndroidPermission(permission), list,
                new IOneGlobalSDKCallback.IRequestPermissionCallback(){
                    @Override
                    public void onPermissionResult(String id, boolean result) {
                        OneGlobalJNI.OnRequestPermissionResult(OGBridgeHelper.fromAndroidPermission(id), result, handler);
                    }
                });
    }

    /**
     * Uses the same number conversion as requestPermission.
     */
    public boolean checkSelfPermission(Context context, int permission){ return OneGlobalSDK.getDefault().checkSelfPermission(context, OGBridgeHelper.toAndroidPermission(permission));}

    public void closeClipboardPermission(Context context){OneGlobalSDK.getDefault().closeClipboardPermission(context);}

    public void openApplicationSettings(Activity activity){
        OneGlobalSDK.getDefault().openApplicationSettings(activity);
    }
    /*****************************权限相关 end*****************************/

    public void setReceiveMsgListener(final long handle){
        OneGlobalSDK.getDefault().setReceiveMsgListener(new IOneGlobalSDKCallback.IReceiveMsgListener() {
            @Override
            public void onReceiveMsg(PushMsg pushMsg) {
                // Each received push is serialized and sent with the handle given to this call.
                // Every call builds a new listener object bound to its own handle.
                OneGlobalJNI.OnReceivePushMsg(GsonUtils.toJson(pushMsg), handle);
            }
        });
    }


    /**
     * 获取推送相关的内容
     */
    public String getPushStatus(){
        // Push status is returned synchronously as a JSON string.
        return GsonUtils.toJson(OneGlobalSDK.getDefault().getPushStatus());
    }

    /**
     *  注册推送
     */
    public void registerPush(final long handler){
        OneGlobalSDK.getDefault().registerPush(
                new IOneGlobalSDKCallback.IRegisterPushCallback() {

                    @Override
                    public void onSuccess() {
                       OneGlobalJNI.OnRegisterPushResult(true, 0, "", handler);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        OneGlobalJNI.OnRegisterPushResult(false, code, msg, handler);
                    }
                });
    }

    public void setProviderPushState(boolean enable, final long handler){
        OneGlobalSDK.getDefault().setProviderPushState(enable, new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onSuccess() {
                // OnGeneralResult is the shared entry for simple outcomes. Success sends true, 0
                // and an empty message; failure sends false with the SDK's code and message.
                // Several methods reuse it, told apart on the native side only by their handles.
                OneGlobalJNI.OnGeneralResult(true, 0, "", handler);
            }

            @Override
            public void onFail(int resCode, String msg) {
                OneGlobalJNI.OnGeneralResult(false, resCode, msg, handler);
            }
        });
    }

    public void bindUserId(String userId, String gameVersion, final long handler){
        OneGlobalSDK.getDefault().bindUserId(userId,gameVersion,new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onSuccess() {
                OneGlobalJNI.OnGeneralResult(true, 0, "", handler);
            }

            @Override
            public void onFail(int resCode, String msg) {
                OneGlobalJNI.OnGeneralResult(false, resCode, msg, handler);
            }
        });
    }

    public void unbindUserId(final long handler){
        OneGlobalSDK.getDefault().unbindUserId(new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onSuccess() {
                OneGlobalJNI.OnGeneralResult(true, 0, "", handler);
            }

            @Override
            public void onFail(int resCode, String msg) {
                OneGlobalJNI.OnGeneralResult(false, resCode, msg, handler);
            }
        });
    }

    public void getPushTypeInfoList(final long callBack){
        OneGlobalSDK.getDefault().getPushTypeInfoList(new IOneGlobalSDKCallback.IGetPushTypeCallBack() {
            @Override
            public void onSuccess(List<PushTypeInfo> list) {
                OneGlobalJNI.OnGetPushTypeListResult(true, GsonUtils.toJson(list), 0, "", callBack);
            }

            @Override
            public void onFail(int resCode, String msg) {
                OneGlobalJNI.OnGetPushTypeListResult(false, "", resCode, msg, callBack);
            }
        });
    }

    public void updatePushTypeList(String localLList, final long callback){
        // The list goes to the SDK even if it is empty. Empty or invalid input therefore asks the
        // SDK to update with no push types.
        ArrayList<PushTypeInfo> pushTypeInfoList = new ArrayList<>();
        if(!TextUtils.isEmpty(localLList)){
            try {
                JSONArray jsonArray = new JSONArray(localLList);
                for(int i = 0; i < jsonArray.length(); i++){
                    // optJSONObject returns null for elements that are not objects, and those are
                    // skipped. Missing fields give false, 0 and "". For example,
                    // [{"pushType":3,"isOpen":true},"x"] yields one entry: type 3, open, empty
                    // name.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if(jsonObject != null){
                        PushTypeInfo pushTypeInfo = new PushTypeInfo();
                        pushTypeInfo.setOpen(jsonObject.optBoolean("isOpen"));
                        pushTypeInfo.setPushType(jsonObject.optInt("pushType"));
                        pushTypeInfo.setName(jsonObject.optString("name"));
                        pushTypeInfoList.add(pushTypeInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        OneGlobalSDK.getDefault().updatePushTypeList(pushTypeInfoList, new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onSuccess() {
                OneGlobalJNI.OnGeneralResult(true, 0, "", callback);
            }

            @Override
            public void onFail(int resCode, String msg) {
                OneGlobalJNI.OnGeneralResult(false, resCode, msg, callback);
            }
        });
    }

    public void getPushNotDisturbInfo(final long callback){
        OneGlobalSDK.getDefault().getPushNotDisturbInfo(new IOneGlobalSDKCallback.IGetPushNoDisturbCallBack() {
            @Override
            public void onSuccess(NoDisturbInfo noDisturbInfo) {
                OneGlobalJNI.OnGetPushNoDisturbInfoResult(true, GsonUtils.toJson(noDisturbInfo), 0, "", callback);
            }

            @Override
            public void onFail(int resCode, String msg) {
                OneGlobalJNI.OnGetPushNoDisturbInfoResult(false, "", resCode, msg, callback);
            }
        });
    }
    public void updatePushNotDisturb(String json, final long callBack){
        // The whole no-disturb setting is deserialized by GsonUtils and handed to the SDK without
        // checks.
        NoDisturbInfo noDisturbInfo = GsonUtils.fromJson(json, NoDisturbInfo.class);
        OneGlobalSDK.getDefault().updatePushNotDisturb(noDisturbInfo, new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onSuccess() {
                OneGlobalJNI.OnGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int resCode, String msg) {
                OneGlobalJNI.OnGeneralResult(false, resCode, msg, callBack);
            }
        });
    }


    /*****************************AIHelp相关接口 start*****************************/

    public void openAIHelpChat(Activity activity, String gameServerId, String gameUserId, String gameUserName){
        // Both open callbacks are empty, so native code gets no report of whether the view opened.
        OneGlobalSDK.getDefault().openAIHelpChat(activity, gameServerId, gameUserId, gameUserName, new IOneGlobalSDKCallback.IOpenAIHelpCallback() {
            @Override
            public void onOpenSuccess() {

            }

            @Override
            public void onOpenFail() {

            }
        });
    }

    public void openAIHelpFAQ(Activity activity, String gameServerId, String gameUserId, String gameUserName){
        // As with openAIHelpChat, no outcome reaches native code.
        OneGlobalSDK.getDefault().openAIHelpFAQ(activity, gameServerId, gameUserId, gameUserName, new IOneGlobalSDKCallback.IOpenAIHelpCallback() {
            @Override
            public void onOpenSuccess() {

            }

            @Override
            public void onOpenFail() {

            }
        });
    }

    public void openCustomService(Activity activity, String url, String urlCustom, String langCode, boolean needChangeDomain){
        // The SDK's parameter order differs: langCode comes first, then url and urlCustom.
        OneGlobalSDK.getDefault().openCustomerService(activity, langCode, url, urlCustom, needChangeDomain);
    }

    /*****************************AIHelp/自定义客服相关接口 end*****************************/
    public void translate(Activity activity, final String sourceText, final long handler) {
        OneGlobalSDK.getDefault().translate(activity, sourceText, new IOneGlobalSDKCallback.ITranslateCallback() {
            @Override
            public void onSuccess(String translatedText) {
                OneGlobalJNI.OnTranslateResult(true, translatedText, "", handler);
            }

            @Override
            public void onFail(String errorString) {
                // On failure, the untranslated sourceText is sent in the text slot along with the
                // error string. On success the error string is empty.
                OneGlobalJNI.OnTranslateResult(false, sourceText, errorString, handler);
            }
        });
    }

    public void translateGlobal(Activity activity, final String sourceText, final long handler) {
        // Identical to translate, except that it reports through OnGlobalTranslateResult.
        OneGlobalSDK.getDefault().translate(activity, sourceText, new IOneGlobalSDKCallback.ITranslateCallback() {
            @Override
            public void onSuccess(String translatedText) {
                OneGlobalJNI.OnGlobalTranslateResult(true, translatedText, "", handler);
            }

            @Override
            public void onFail(String errorString) {
                OneGlobalJNI.OnGlobalTranslateResult(false, sourceText, errorString, handler);
            }
        });
    }

    /*****************************获取当前语言列表 start*****************************/
    public String getLocalLanguages(Context context) {
        // Builds a JSON list of language tags. Each locale is compared by reference (==) with
        // Locale.SIMPLIFIED_CHINESE and Locale.TRADITIONAL_CHINESE. A match adds zh-CN or zh-TW
        // and then still adds the bare language, so [Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH]
        // gives ["zh-CN","zh","en"]. A null or empty SDK list gives an empty JSON list.
        List<String> systemLangs = new ArrayList<>();
        List<Locale> list = OneGlobalSDK.getDefault().getLocalLanguages(context);
        if (list != null && !list.isEmpty()) {
            for (Locale locale : list) {
                if (locale == Locale.SIMPLIFIED_CHINESE) {
                    systemLangs.add("zh-CN");
                }else if (locale == Locale.TRADITIONAL_CHINESE){
                    systemLangs.add("zh-TW");
                }
                systemLangs.add(locale.getLanguage());
            }
        }
        return GsonUtils.toJson(systemLangs);
    }

    public void setLanguage(Activity activity, String language){
        Locale locale;
        // language must not be null. zh-CN and zh-TW match ignoring case. Anything else becomes a
        // language-only Locale: "ja" gives new Locale("ja"), and "pt-BR" is used whole as the
        // language, with no country split off.
        if(language.equalsIgnoreCase("zh-CN")){
            locale = Locale.SIMPLIFIED_CHINESE;
        }else if(language.equalsIgnoreCase("zh-TW")){
            locale = new Locale("zh","TW");
        }else{
            locale = new Locale(language);
        }
        OneGlobalSDK.getDefault().setLanguage(activity, locale);
    }

    /*****************************获取当前语言列表 end*****************************/

    public void setUpConfigAppId(Activity activity, String json){
        OneGlobalSDK.getDefault().setUpConfigAppId(activity, json);
    }

    public boolean isSupportedCommonFunction(String name){
        return OneGlobalSDK.getDefault().isSupportedCommonFunction(name);
    }

    public void callCommonFunction(final String name, HashMap<String, Object> parameter, final long handler){
        OneGlobalSDK.getDefault().callCommonFunction(name, parameter,
                new IOneGlobalSDKCallback.ICallFunctionCallback(){
                    @Override
                    public void onResult(int resCode, String msg) {
                         // name is echoed back, so one native handler can tell which common
                         // function answered.
                         OneGlobalJNI.OnCallFunctionResult(name, resCode, msg, handler);
                    }
                });
    }

    public void verifyPhone(final long handler){
        OneGlobalSDK.getDefault().verifyPhone(
                new IOneGlobalSDKCallback.ICallFunctionCallback(){
                    @Override
                    public void onResult(int resCode, String msg) {
                        OneGlobalJNI.OnVerifyPhoneResult(resCode, msg, handler);
                    }
                });
    }

    public void share(Context context, int platform, int type, String data, final long handler){
        // transformPlatform and transformType map the platform and type numbers. data, a JSON
        // object text, is deserialized into ShareMixData by GsonUtils.
        OneGlobalSDK.getDefault().share(context, transformPlatform(platform), transformType(type), transformShareData(data),
                new IOneGlobalSDKCallback.IShareCallback() {
                    @Override
                    public void onSuccess() {
                        OneGlobalJNI.OnGeneralResult(true, 0, "", handler);
                    }

                    @Override
                    public void onCancel() {
                        // A cancel is reported as a failure with ERROR_CODE_CANCEL, in the same
                        // way as login and payment cancels.
                        OneGlobalJNI.OnGeneralResult(false, ERROR_CODE_CANCEL, "share cancelled", handler);
                    }

                    @Override
                    public void onFail(int errorCode, String errMsg) {
                        OneGlobalJNI.OnGeneralResult(false, errorCode, errMsg, handler);
                    }
                });
    }

    public void killProcess() {
        OneGlobalSDK.getDefault().killProcess();
    }

    public int getSubChannelId() {
        return OneGlobalSDK.getDefault().getSubChannelId();
    }

    public String getBIName() {
        return OneGlobalSDK.getDefault().getBIName();
    }

    public String getUserIP() {
        return OneGlobalSDK.getDefault().getUserIP();
    }

    public void getBindPhone(final long handler){
        OneGlobalSDK.getDefault().getBoundPhone(
                new IOneGlobalSDKCallback.ICallFunctionCallback(){
                    @Override
                    public void onResult(int resCode, String msg) {
                        // resCode and msg pass through unchanged; the SDK defines what each code
                        // means.
                        OneGlobalJNI.OnActionResult(resCode, msg, handler);
                    }
                });
    }

    public void showWmPassport(final long handler){
        OneGlobalSDK.getDefault().showWmPassport(
                new IOneGlobalSDKCallback.ICallFunctionCallback(){
                    @Override
                    public void onResult(int resCode, String msg) {
                        OneGlobalJNI.OnShowPassportResult(resCode, msg, handler);
                    }
                });
    }

    /*****************************openSDK相关接口 start*****************************/
    public void openCommunityByGameWithType(Activity activity, int type, long location, boolean openNotice, final long sdkDidLoadedHandler, final long sdkDidUnloadedHandler, final long callInGameMenuCodeHandler){
        // Each of the three callbacks reports to its own handle, so native code can send loaded,
        // unloaded and menu-code events to different receivers.
        OneGlobalSDK.getDefault().openCommunityByGameWithType(activity, type, location, openNotice,
                new IOneGlobalSDKCallback.INaverGameCallback() {
                    @Override
                    public void onSdkDidLoaded() {
                        OneGlobalJNI.OnSdkDidLoaded(sdkDidLoadedHandler);
                    }

                    @Override
                    public void onSdkDidUnloaded() {
                        OneGlobalJNI.OnSdkDidUnloaded(sdkDidUnloadedHandler);
                    }

                    @Override
                    public void onCallInGameMenuCode(String code) {
                        OneGlobalJNI.OnCallInGameMenuCode(code, callInGameMenuCodeHandler);
                    }
                });
    }

    public void terminateCommunity(Activity activity){
        OneGlobalSDK.getDefault().terminateCommunity(activity);
    }

    public void openUrlByGame(Activity activity, String url, boolean isPLannedMaintenance){
        OneGlobalSDK.getDefault().openUrlByGame(activity, url, isPLannedMaintenance);
    }

    /**
     * 获取活动公告/停机维护通告（登录前调用）
     * @param appId      应用的appId
     */
    public void announcementBeforeLogin(Activity activity, int appId, final long handler) {
        OneGlobalSDK.getDefault().announcementBeforeLogin(activity, appId,
                new IOneGlobalSDKCallback.OnGetAnnouncementCallback() {
                    @Override
                    public void onSuccess(List<AnnounceInfo> announcementInfoList) {
                        // Both announcement methods report through OnAnnouncementLogin. Native
                        // code tells before-login and after-login replies apart only by handle.
                        OneGlobalJNI.OnAnnouncementLogin(true, GsonUtils.toJson(announcementInfoList), 0, "", handler);
                    }

                    @Override
                    public void onFail(int resCode, String msg) {
                        OneGlobalJNI.OnAnnouncementLogin(false, "", resCode, msg, handler);
                    }
                });
    }

    /**
     * 获取活动公告/停机维护通告（登录后调用）
     * @param appId             应用的appId
     * @param serverId          当前角色的游戏serverId
     * @param userId            当前登录的用户ID
     */
    public void announcementAfterLogin(Activity activity, int appId, String serverId, String userId, final long handler) {
        OneGlobalSDK.getDefault().announcementAfterLogin(activity, appId, serverId, userId,
                new IOneGlobalSDKCallback.OnGetAnnouncementCallback() {
                    @Override
                    public void onSuccess(List<AnnounceInfo> announcementInfoList) {
                        OneGlobalJNI.OnAnnouncementLogin(true, GsonUtils.toJson(announcementInfoList), 0, "", handler);
                    }

                    @Override
                    public void onFail(int resCode, String msg) {
                        OneGlobalJNI.OnAnnouncementLogin(false, "", resCode, msg, handler);
                    }
                });
    }
    /*****************************openSDK相关接口 end *****************************/

    boolean isInstalledApp(int platform){
        // Package-private, and uses the same platform number mapping as share.
        return OneGlobalSDK.getDefault().isInstalledApp(transformPlatform(platform));
    }

    private ShareMixPlatform transformPlatform(int platform){
        // Numbers 0 through 14 map branch by branch to fixed constants. Any other number,
        // including negatives, goes to ShareMixPlatform.fromInt, which decides the result.
        if(platform == 0){
            return ShareMixPlatform.WX_Session;
        }else if(platform == 1){
            return ShareMixPlatform.WX_TimeLine;
        }else if(platform == 2){
            return ShareMixPlatform.QQ;
        }else if(platform == 3){
            return ShareMixPlatform.QQ_ZONE;
        }else if(platform == 4){
            return ShareMixPlatform.SINA;
        }else if(platform == 5){
            return ShareMixPlatform.BILIBILI;
        }else if(platform == 6){
            return ShareMixPlatform.Facebook;
        }else if(platform == 7){
            return ShareMixPlatform.VK;
        }else if(platform == 8){
            return ShareMixPlatform.Ins;
        }else if(platform == 9){
            return ShareMixPlatform.TWITTER;
        }else if(platform == 10){
            return ShareMixPlatform.LINE;
        }else if(platform == 11){
            return ShareMixPlatform.NAVER;
        }else if(platform == 12){
            return ShareMixPlatform.TIKTOK;
        }else if(platform == 13){
            return ShareMixPlatform.DISCORD;
        }else if(platform == 14){
            return ShareMixPlatform.TELEGRAM;
        }
        else{
            return ShareMixPlatform.fromInt(platform);
        }

    }

    private ShareMixType transformType(int type){
        // 0, 1 and 2 give IMAGE, LINK and TEXT. Other numbers go to ShareMixType.fromInt.
        if(type == 0){
            return ShareMixType.IMAGE;
        }else if(type == 1){
            return ShareMixType.LINK;
        }else if(type == 2){
            return ShareMixType.TEXT;
        }
        else{
            return ShareMixType.fromInt(type);
        }
    }

    private ShareMixData transformShareData(String data){
        // The share payload JSON is mapped onto ShareMixData by GsonUtils.
        return GsonUtils.fromJson(data, ShareMixData.class);
    }

    public void globalRequestPermission(Activity activity, boolean IsOriginalPermission, String permissionList,
                                        String permissionDesMap, final long handler){
        List<String> permissions = new ArrayList<>();
        // Unlike requestPermission, there is no emptiness check and no size cap, so every element
        // is kept in order. If parsing fails the list stays empty, and an empty array is sent.
        try {
            JSONArray array = new JSONArray(permissionList);
            for (int i = 0; i < array.length(); i++) {
                permissions.add(array.optString(i));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        String[] listArray = permissions.toArray(new String[permissions.size()]);

        // LinkedHashMap keeps keys in the order the JSON object yields them, pairing each
        // permission with its description text; optString turns the values into text. A parse
        // failure leaves the map empty, but it is still passed to the SDK.
        LinkedHashMap<String, String> destMap = new LinkedHashMap<>();
        try {
            JSONObject srcMap = new JSONObject(permissionDesMap);
            Iterator<String> iterator = srcMap.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                destMap.put(key, srcMap.optString(key));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        OneGlobalSDK.getDefault().globalRequestPermission(activity, IsOriginalPermission, listArray, destMap,
                new IOneGlobalSDKCallback.IPermissionCallback(){
                    @Override
                    public void onPermissionResult(List<String> approved, List<String> denied, List<String> notAsked) {
                        // Each of the three lists becomes a JSON array text, and a null list
                        // becomes "[]". Native code therefore always receives three parseable
                        // arrays.
                        JSONArray approvedArray = new JSONArray();
                        JSONArray deniedArray = new JSONArray();
                        JSONArray notAskedArray = new JSONArray();

                        if(approved != null){
                            for (String item: approved){
                                approvedArray.put(item);
                            }
                        }
                        if(denied != null){
                            for (String item: denied){
                                deniedArray.put(item);
                            }
                        }
                        if(notAsked != null){
                            for ( String item: notAsked){
                                notAskedArray.put(item);
                            }
                        }
                        OneGlobalJNI.OnGlobalPermissionResult(approvedArray.toString(), deniedArray.toString(), notAskedArray.toString(), handler);
                    }
                });


    }
    public boolean examinStatus(Context context) {
        return OneGlobalSDK.getDefault().examinStatus(context);
    }

    public String getDFUniqueIDs(Context context) {
        // Serialized to JSON, like the other synchronous getters.
        return GsonUtils.toJson(OneGlobalSDK.getDefault().getDFUniqueIDs(context));
    }

    public String getAntiAddictionInfo() {
        return GsonUtils.toJson(OneGlobalSDK.getDefault().getAntiAddictionInfo());
    }

    /*****************************退出相关接口service start**********************************/
    public boolean isGameHasExitDialog(){ return OneGlobalJNI.IsGameHasExitDialog();}

    /**
     * This method and isGameHasExitDialog call into native code, not into the SDK.
     */
    public void onExit(){ OneGlobalJNI.OnExit(); }
    /*****************************退出相关接口service end**********************************/

    /*****************************获取deviceToken信息 start**********************************/
    public void getDeviceTokens(Context context, final long handler){
        OneGlobalSDK.getDefault().getDeviceTokens(context,
                new IOneGlobalSDKCallback.ValueCallBack<List<DeviceTokenInfo>>() {
                    @Override
                    public void onSuccess(List<DeviceTokenInfo> tokenLst) {
                        // A null token list is swapped for an empty one before serializing, so
                        // success always sends a JSON list.
                        OneGlobalJNI.OnGetDeviceTokensResult(true, GsonUtils.toJson(tokenLst == null ? new ArrayList<DeviceTokenInfo>():tokenLst), 0, "", handler);}


                    @Override
                    public void onFail(int resCode, String msg) {
                        OneGlobalJNI.OnGetDeviceTokensResult(false, "", resCode, msg, handler);
                    }
                });
    }
    /*****************************获取deviceToken信息 end**********************************/

    /*****************************平台登录 start**********************************/
    public void loginByGame(Context context, String userId, String userName, int userType){
        OneGlobalSDK.getDefault().loginByGame(context, userId, userName, userType);
    }
    public void thirdLoginByGame(Context context, int type, boolean showSwitchAccount){OneGlobalSDK.getDefault().thirdLoginByGame(context, type, showSwitchAccount); }
    public void guestLoginByGame(Context context){
        OneGlobalSDK.getDefault().guestLoginByGame(context);
    }
    /*****************************平台登录 end**********************************/

    //////////////////////////////激活码//////////////////////////////
    /** 查询用户是否可获得激活码激活锁
     * @param serverId 角色对应的区服信息
     * @param handler  回调结果
     */
    public void queryUserActiveQualification(Activity activity, String serverId, final long handler){
        OneGlobalSDK.getDefault().queryUserActiveQualification(activity, serverId, new IOneGlobalSDKCallback.IQueryUserActiveQualificationCallback() {
            @Override
            public void onQuerySuccess(UserActiveInfo userActiveInfo) {
                // The qualification object is serialized whole. Failure sends an empty payload
                // with the SDK's code and message.
                OneGlobalJNI.OnQueryUserActiveQualificationResult(true, GsonUtils.toJson(userActiveInfo), 0, "", handler);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                OneGlobalJNI.OnQueryUserActiveQualificationResult(false, "", errCode, errMsg, handler);
            }
        });
    }

    public void activateDevice(Activity activity, String actCode, final long handler){
        OneGlobalSDK.getDefault().activateDevice(activity, actCode, new IOneGlobalSDKCallback.IQueryCDKeyCallback() {
            @Override
            public void onQuerySuccess(boolean isValid, int resCode, String msg) {
                // Reports through OnQueryActCodeResult, the same entry and two-flag layout that
                // queryActCode uses. Only the handle tells the two requests apart.
                OneGlobalJNI.OnQueryActCodeResult(true, isValid, resCode, msg, handler);
            }

            @Override
            public void onQueryFail(int code, String msg) {
                OneGlobalJNI.OnQueryActCodeResult(false, false, code, msg, handler);
            }
        });
    }
    ///////////////////////////激活码//////////////////////////////

    public void getIpInfo(Context context, String ip, final long handler){
        OneGlobalSDK.getDefault().getIpInfo(context, ip,
                new IOneGlobalSDKCallback.ValueCallBack<IpLocationInfo>() {
                    @Override
                    public void onSuccess(IpLocationInfo ipLocationInfo) {
                        // IP location info is serialized to JSON. Failure sends an empty string
                        // instead.
                        OneGlobalJNI.OnGetIpLocationInfoResult(true, GsonUtils.toJson(ipLocationInfo), 0, "", handler);
                    }

                    @Override
                    public void onFail(int resCode, String msg) {
                        OneGlobalJNI.OnGetIpLocationInfoResult(false, "", resCode, msg, handler);
                    }
                });
    }

    public void inAppRequestStoreReview(Activity activity, final long handler){
        // Unlike requestStoreReview, this variant reports its outcome through OnGeneralResult.
        OneGlobalSDK.getDefault().inAppRequestStoreReview(activity, new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onSuccess() {
                OneGlobalJNI.OnGeneralResult(true, 0, "", handler);
            }

            @Override
            public void onFail(int resCode, String msg) {
                OneGlobalJNI.OnGeneralResult(false, resCode, msg, handler);
            }
        });
    }
    public void requestStoreReview(Activity activity){
        OneGlobalSDK.getDefault().requestStoreReview(activity);
    }



    public float getScreenBrightness(Activity activity){ return OneGlobalSDK.getDefault().getScreenBrightness(activity); }
    public void setScreenBrightness(Activity activity, float brightness){ OneGlobalSDK.getDefault().setScreenBrightness(activity, brightness); }
    public void recoverScreenBrightness(Activity activity){ OneGlobalSDK.getDefault().recoverScreenBrightness(activity); }
    public void switchScreenPermanentBrightnessState(Activity activity, boolean isPermanent){ OneGlobalSDK.getDefault().switchScreenPermanentBrightnessState(activity, isPermanent); }

    public String getRenderConfigFilePath(Activity activity){ return OneGlobalSDK.getDefault().getRenderConfigFilePath(activity);}

    void getPushNotificationEnabled(Activity activity, final long handler){
        OneGlobalSDK.getDefault().getPushNotificationEnabled(activity, new IOneGlobalSDKCallback.ValueCallBack<Boolean>() {

            @Override
            public void onSuccess(Boolean notification) {
                // Failure reports false as the enabled value. Native code must check the first
                // flag to tell a disabled state from a failed query.
                OneGlobalJNI.OnGetPushNotificationResult(true, notification, 0, "", handler);
            }

            @Override
            public void onFail(int resCode, String msg) {
                OneGlobalJNI.OnGetPushNotificationResult(false, false, resCode, msg, handler);
            }
        });
    }
    /**
     * Package-private pass-through, like isInstalledApp and getPushNotificationEnabled.
     */
    void setAnalyticsCollectionEnabled(Context context, boolean enabled){ OneGlobalSDK.getDefault().setAnalyticsCollectionEnabled(context, enabled); }
}
