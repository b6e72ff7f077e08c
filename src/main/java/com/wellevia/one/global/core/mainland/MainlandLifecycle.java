/*
 * Adapts the game-facing lifecycle interface onto the OneSDK manager singleton: each Activity,
 * window or input event is forwarded to OneSDKManagerAPI.INSTANCE.getOneSDKAPI(), and the SDK's
 * completion or exit callback is relayed back through an anonymous wrapper that skips a null
 * caller callback. onCreate is the only method here that calls initOneSDKAPI, and it does so with
 * the activity before the SDK's own onCreate. onStart and onStop also notify OneFunctionSDK before
 * the OneSDK call. isMainProcess is a standalone helper that touches no SDK state.
 */
package com.wellevia.one.global.core.mainland;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pwrd.onefunction.open.OneFunctionSDK;
import com.pwrd.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.pwrd.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.api.ILifeCycleAPI;

import java.util.List;

/**
 * SDK生命周期的实现
 */
public class MainlandLifecycle implements ILifeCycleAPI {
    /**
     * The method is void, so whether the SDK consumed the touch event is not reported; the caller
     * only learns when the SDK signals completion.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent ev, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().dispatchTouchEvent(ev, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                // The null check makes the caller's callback optional, so callers that need no
                // notification may pass null; every wrapper below repeats this guard.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Returns true only when the current process is the app's main process, whose name equals the
     * package name; a secondary process such as "pkg:remote" has a different name and yields
     * false.
     */
    public boolean isMainProcess(Context context) {
        // Application.getProcessName exists only from API 28 (P) on, so older versions fall back
        // to scanning the running processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            // On this branch a null context yields false instead of throwing.
            if (context != null && context.getPackageName().equals(processName)) {
                return true;
            }
        } else {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            // A process counts as main only if both its pid is this process's pid and its name is
            // the package name; a pid match under another name does not qualify.
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the request code, result code and data go to the SDK; the activity argument is not
     * passed on.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onActivityResult(requestCode, resultCode, data, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onApplicationOnCreate(Application application) {
    }

    @Override
    public void onAttachedToWindow(final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onAttachedToWindow(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onConfigurationChanged(newConfig, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // Initialization has to come before getOneSDKAPI on the next line, since it is given the
        // activity here and no other method in this class performs it.
        OneSDKManagerAPI.INSTANCE.initOneSDKAPI(activity);
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onCreate(savedInstanceState, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onDestroy(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onDestroy(new IOneSDKAPICallback.ICompleteCallback() {

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow(final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onDetachedFromWindow(new IOneSDKAPICallback.ICompleteCallback() {

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Returns the SDK's boolean unchanged, so the caller's key handling follows the SDK's
     * decision; the two exit outcomes, onChannelHasExitView and onGameHasExitView, are relayed
     * one-to-one to the caller's callback and are dropped when it is null.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, final IOneGlobalSDKCallback.IExitCallback callback) {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onKeyDown(keyCode, event, new IOneSDKAPICallback.IExitCallback() {

            @Override
            public void onChannelHasExitView() {
                if (callback != null) {
                    callback.onChannelHasExitView();
                }
            }

            @Override
            public void onGameHasExitView() {
                if (callback != null) {
                    callback.onGameHasExitView();
                }
            }
        });
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onNewIntent(intent, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onPause(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onPause(new IOneSDKAPICallback.ICompleteCallback() {

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onRelease(final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRelease(new IOneSDKAPICallback.ICompleteCallback() {

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * The permission and grant arrays are handed over as received, so the SDK sees them paired
     * index by index with the same requestCode the system reported.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRequestPermissionsResult(requestCode, permissions, grantResults, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onRestart(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRestart(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * The restored Bundle is passed as given; any state the SDK put there in onSaveInstanceState
     * is read back from it.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRestoreInstanceState(savedInstanceState, new IOneSDKAPICallback.ICompleteCallback() {

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onResume(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onResume(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // The system's own Bundle object is passed on, so anything the SDK writes into it is
        // persisted together with the activity's state.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onSaveInstanceState(savedInstanceState, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onStart(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // OneFunctionSDK is notified synchronously before the OneSDK call, so it receives onStart
        // even if the OneSDK completion callback arrives later.
        OneFunctionSDK.onStart();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStart(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onStop(final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // Same order as onStart: OneFunctionSDK is told first, then the OneSDK call is made and
        // its completion relayed.
        OneFunctionSDK.onStop();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStop(new IOneSDKAPICallback.ICompleteCallback() {

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

}
