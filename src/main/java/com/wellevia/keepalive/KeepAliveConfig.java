/*
 * A singleton whose fields are volatile, so callers and the service see the same settings across
 * threads. startKeepAlive must run first: it stores the context that restartService and
 * stopKeepAlive need, and it turns the enabled flag on. For the notification settings, an icon of
 * 0 and a null title or colour mean unset. The setters only store values.
 */
package com.wellevia.keepalive;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.wellevia.component.notification.NotificationLogger;

/**
 * Keep-alive settings that ForegroundService reads; starts, restarts and stops the service.
 */
public class KeepAliveConfig {
    private volatile Context context;
    private volatile boolean appDestroyed;
    private volatile boolean keepAliveEnabled;
    /**
     * serviceEnabled and autoRestartEnabled start true, while appDestroyed and keepAliveEnabled
     * start false.
     */
    private volatile boolean serviceEnabled = true;
    private volatile boolean autoRestartEnabled = true;
    private volatile int notificationSmallIcon;
    private volatile String notificationTitle;
    private volatile Integer notificationColor;

    private static class Holder {
        static final KeepAliveConfig INSTANCE = new KeepAliveConfig();
    }

    public static KeepAliveConfig getInstance() {
        return Holder.INSTANCE;
    }

    public void startKeepAlive(Context context) {
        Context app = context.getApplicationContext();
        // The application context is kept so the singleton never holds an activity. The fallback
        // covers a context whose getApplicationContext returns null.
        this.context = app != null ? app : context;
        keepAliveEnabled = true;
        // A new start clears any earlier appDestroyed mark.
        appDestroyed = false;
        startService();
    }

    public void restartService() {
        // Does nothing until startKeepAlive has stored a context, and it does not check
        // keepAliveEnabled.
        if (context != null) {
            startService();
        }
    }

    // Turns keep-alive off, so the service is not restarted when it ends.
    public void stopKeepAlive() {
        keepAliveEnabled = false;
        // The context is read once into a local, so the null check and the stopService call use
        // the same value.
        Context ctx = context;
        if (ctx != null) {
            ctx.stopService(new Intent(ctx, ForegroundService.class));
        }
    }

    private void startService() {
        Intent intent = new Intent(context, ForegroundService.class);
        try {
            // From Android 8 on, a background start must go through startForegroundService; older
            // versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Throwable e) {
            NotificationLogger.INSTANCE.debug("fail to start service:" + e);
        }
    }

    public boolean isAppDestroyed() {
        return appDestroyed;
    }

    public void setAppDestroyed(boolean appDestroyed) {
        this.appDestroyed = appDestroyed;
    }

    public boolean isKeepAliveEnabled() {
        return keepAliveEnabled;
    }

    public boolean isServiceEnabled() {
        return serviceEnabled;
    }

    public void setServiceEnabled(boolean serviceEnabled) {
        this.serviceEnabled = serviceEnabled;
    }

    public boolean isAutoRestartEnabled() {
        return autoRestartEnabled;
    }

    public void setAutoRestartEnabled(boolean autoRestartEnabled) {
        this.autoRestartEnabled = autoRestartEnabled;
    }

    // 0 = unset
    public int getNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    public void setNotificationSmallIcon(int notificationSmallIcon) {
        this.notificationSmallIcon = notificationSmallIcon;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public boolean hasNotificationColor() {
        return notificationColor != null;
    }

    public int getNotificationColor() {
        // The field is read once, so a concurrent set to null cannot make unboxing fail. An unset
        // colour reads as 0, so hasNotificationColor is the way to tell 0 from unset.
        Integer color = notificationColor;
        return color != null ? color : 0;
    }

    // null = unset
    public void setNotificationColor(Integer notificationColor) {
        this.notificationColor = notificationColor;
    }
}
