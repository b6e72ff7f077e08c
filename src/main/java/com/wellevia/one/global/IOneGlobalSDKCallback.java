/*
 * Groups the SDK's callback interfaces as nested types, one per operation, so a caller passes the
 * matching listener and receives the outcome through it. Most failure methods take a numeric code
 * plus a message. ValueCallBack<T> is the generic form for a single typed result, and the bean
 * package supplies the data types.
 */
package com.wellevia.one.global;

import com.wellevia.one.global.bean.AnnounceInfo;
import com.wellevia.one.global.bean.AntiAddictionInfo;
import com.wellevia.one.global.bean.NoDisturbInfo;
import com.wellevia.one.global.bean.ProductInfo;
import com.wellevia.one.global.bean.PushMsg;
import com.wellevia.one.global.bean.PushTypeInfo;
import com.wellevia.one.global.bean.RoleInfo;
import com.wellevia.one.global.bean.UserActiveInfo;

import java.util.HashMap;
import java.util.List;

/**
 * SDK 回调接口
 */
public interface IOneGlobalSDKCallback {

    interface IInitCallback {
        void onInitSucceed();

        void onInitFailed(String msg);
    }

    /**
     * Login has three separate outcomes: success with user id and nickname, failure with a code,
     * and a cancel that carries no data.
     */
    interface ILoginCallback {
        void onLoginSucceed(String userId, String nickName);

        void onLoginFailed(int errorCode, String errorMsg);

        void onLoginCancelled();
    }

    interface ILogoutCallback {
        void onLogoutSucceed();

        void onLogoutFailed(String msg);
    }

    /**
     * Carries no result or error. Every ILifeCycleAPI hook takes it except onApplicationOnCreate,
     * which takes no callback, and onKeyDown.
     */
    interface ICompleteCallback {
        void onComplete();
    }

    /**
     * ILifeCycleAPI.onKeyDown reports through this interface instead of ICompleteCallback.
     */
    interface IExitCallback {
        void onGameHasExitView();

        void onChannelHasExitView();
    }

    /**
     * Every pay outcome passes back the order info string, so the caller can match it to the order
     * it started.
     */
    interface IPayCallback {
        void onPaySucceed(String orderInfo);

        void onPayFailed(String orderInfo, int errorCode, String message);

        void onPayCancelled(String orderInfo);
    }

    interface IGetProductsCallback {
        void onQuerySuccess(List<ProductInfo> list);

        void onQueryFail();
    }

    interface IShareCallback {
        void onSuccess();

        void onCancel();

        void onFail(int errorCode, String errMsg);
    }

    /**
     * Declares no methods, so it serves only as a type.
     */
    interface OnGetEmulatorInfoCallback {
    }

    interface OnGetAnnouncementCallback {
        void onSuccess(List<AnnounceInfo> announcementInfoList);

        void onFail(int resCode, String msg);
    }

    interface ValueCallBack<T> {
        void onSuccess(T value);

        void onFail(int resCode, String msg);
    }

    interface IScanResultCallback {
        void onScanResult(String code, String msg);
    }

    interface IRegisterPushCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }

    interface ICommonCallback {
        void onSuccess();

        void onFail(int resCode, String msg);
    }

    interface IReceiveMsgListener {
        void onReceiveMsg(PushMsg pushMsg);
    }

    interface IGetPushTypeCallBack {
        void onSuccess(List<PushTypeInfo> list);

        void onFail(int resCode, String msg);
    }

    interface IGetPushNoDisturbCallBack {
        void onSuccess(NoDisturbInfo noDisturbInfo);

        void onFail(int resCode, String msg);
    }

    interface ICallFunctionCallback {
        void onResult(int resCode, String msg);
    }

    interface ITranslateCallback {
        void onSuccess(String translatedText);

        void onFail(String errorString);
    }

    interface IOpenAIHelpCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    /**
     * onQuerySuccess means the query itself ran, and isValid carries its answer; onQueryFail is
     * for the query itself failing.
     */
    interface IQueryCDKeyCallback {
        void onQuerySuccess(boolean isValid, int resCode, String msg);

        void onQueryFail(int resCode, String msg);
    }

    interface IOpenCDKeyCallback {
        void cdKeyPass(int resCode, String msg);

        void cdKeyFail(int resCode, String msg);
    }

    interface IVerifyRedeemCodeCallback {
        void onResult(boolean isSuccess, String msg);
    }

    interface IGetUserLocationInfoCallback {
        /**
         * Location arrives as a raw HashMap of strings, and no keys are declared here.
         */
        void onGetLocation(HashMap<String, String> map);
    }

    interface IGetUserRoleInfoCallback {
        void onGetUserRoleInfo(int resCode, String msg, List<RoleInfo> roleInfo);
    }

    interface IQueryUserActiveQualificationCallback {
        void onQuerySuccess(UserActiveInfo userActiveInfo);

        void onFail(int errCode, String errMsg);
    }

    /**
     * The outcome is split into two methods that both receive the same info bean.
     */
    interface ICheckAntiAddictionCallback {
        void forbidGame(AntiAddictionInfo antiAddictionInfo);

        void continueGame(AntiAddictionInfo antiAddictionInfo);
    }

    interface IGetAntiAddictionCallback {
        void onGetAntiAddictionInfo(AntiAddictionInfo antiAddictionInfo);
    }

    interface IPermissionCallback {
        /**
         * Permissions are reported as three lists: approved, denied and not asked.
         */
        void onPermissionResult(List<String> approved, List<String> denied, List<String> notAsked);
    }

    interface INaverGameCallback {
        void onSdkDidLoaded();

        void onSdkDidUnloaded();

        void onCallInGameMenuCode(String code);
    }

    interface IRequestPermissionCallback {
        /**
         * Reports one permission id and its boolean result per call, unlike IPermissionCallback's
         * lists.
         */
        void onPermissionResult(String id, boolean result);
    }

    interface IAgreeUserTermCallback {
        void agree();
    }
}
