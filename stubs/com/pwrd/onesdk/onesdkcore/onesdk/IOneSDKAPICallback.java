package com.pwrd.onesdk.onesdkcore.onesdk;

import java.util.List;

/**
 * Stand-in for the mainland channel SDK's callbacks. Codes: OneSDKAPI.CODE_OK, CODE_FAIL, CODE_CANCEL.
 */
public interface IOneSDKAPICallback {
    interface ICompleteCallback {
        void onComplete();
    }

    interface IExitCallback {
        void onChannelHasExitView();

        void onGameHasExitView();
    }

    interface IResultCallback {
        void onResult(int code, String msg);
    }

    interface IValueCallback<T> {
        void onResult(int code, String msg, T value);
    }

    interface IPermissionCallback {
        void onResult(List<String> approved, List<String> denied, List<String> notAsked);
    }

    interface ICommunityCallback {
        void onLoaded();

        void onUnloaded();

        void onMenuCode(String code);
    }
}
