/*
 * Holds the process-wide SDK settings in one shared instance: app id, app secret, the application
 * context and a width/height pair, all set by `init`. Until `init` runs, the getters return null
 * or 0. It also owns a `Handler` on the main looper. `runOnMainThread` runs the task inline when
 * the caller is already on the main thread and posts it otherwise, while `runDelayed` always
 * posts.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SdkEnvironment {

    private String appId;
    private String appSecret;
    private Context context;
    private int width = 0;
    private int height = 0;
    /**
     * Bound to the main looper when the instance is created, so posts from any thread run on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SdkEnvironment getInstance() {
        return SdkEnvironment.ConfigHolder.INSTANCE;
    }

    private static class ConfigHolder {
        private static final SdkEnvironment INSTANCE = new SdkEnvironment();
    }

    private SdkEnvironment() {
    }

    public String getAppId() {
        return appId;
    }


    public void init(Context context, final String appId, String appSecret, int width, int height) {
        this.appId = appId;
        this.appSecret = appSecret;
        // Only the application context is kept, so this long-lived instance does not hold on to
        // the `Context` passed in, such as an `Activity`.
        this.context = context.getApplicationContext();
        this.width = width;
        this.height = height;
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the task finishes before this method returns. From any other thread
        // it runs later, once the main looper reaches it.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void runDelayed(Runnable runnable, int delayTime) {
        // `delayTime` is in milliseconds, and the task is always posted, even when called from the
        // main thread.
        mainHandler.postDelayed(runnable, delayTime);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public Context getContext() {
        return context;
    }

    public int getWidth() {
        return width;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public int getHeight() {
        return height;
    }
}
