/*
 * Hooks that the host forwards from its Application and Activity lifecycle and input events. Each
 * takes the arguments of the matching Android callback plus an ICompleteCallback to signal
 * completion. onApplicationOnCreate takes no callback, and onKeyDown returns a boolean and reports
 * through IExitCallback.
 */
package com.wellevia.one.global.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wellevia.one.global.IOneGlobalSDKCallback;

/**
 * SDK生命周期接口
 */
public interface ILifeCycleAPI {
    void dispatchTouchEvent(MotionEvent ev, IOneGlobalSDKCallback.ICompleteCallback callback);

    /**
     * Takes the activity in addition to the usual request code, result code and data.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, IOneGlobalSDKCallback.ICompleteCallback callback);

    void onApplicationOnCreate(Application application);

    void onAttachedToWindow(IOneGlobalSDKCallback.ICompleteCallback callback);

    void onConfigurationChanged(Configuration newConfig, IOneGlobalSDKCallback.ICompleteCallback callback);

    void onCreate(Activity activity, Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback callback);

    void onDestroy(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback);

    void onDetachedFromWindow(IOneGlobalSDKCallback.ICompleteCallback callback);

    /**
     * Returns a boolean, as the Android onKeyDown does, in addition to reporting through its
     * callback.
     */
    boolean onKeyDown(int keyCode, KeyEvent event, IOneGlobalSDKCallback.IExitCallback callback);

    void onNewIntent(Activity activity, Intent intent, IOneGlobalSDKCallback.ICompleteCallback callback);

    void onPause(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback);

    void onRelease(IOneGlobalSDKCallback.ICompleteCallback callback);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneGlobalSDKCallback.ICompleteCallback callback);

    void onRestart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback);

    /**
     * The state hooks receive only the Bundle, with no activity.
     */
    void onRestoreInstanceState(Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback callback);

    void onResume(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback);

    void onSaveInstanceState(Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback callback);

    void onStart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback);

    /**
     * Takes no activity, unlike onStart and onPause.
     */
    void onStop(IOneGlobalSDKCallback.ICompleteCallback callback);
}
