package com.wellevia.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.wellevia.component.download.status.R;
import com.wellevia.component.notification.LocaleNotification;
import com.wellevia.component.notification.NotificationLogger;

import java.util.concurrent.atomic.AtomicInteger;

public class ForegroundService extends Service {

    private MediaPlayer musicPlayer;
    private static boolean channelCreated;
    public static AtomicInteger running = new AtomicInteger(0);
    public static int notificationId = 100000;

    private final LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public ForegroundService getService() {
            return ForegroundService.this;
        }
    }

    public static int getResourceId(Context context, String name, String resType, String packageName) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            return res.getIdentifier(name, resType, packageName);
        } catch (Throwable e) {
            NotificationLogger.INSTANCE.debug(e.toString());
        }
        return 0;
    }

    public static String getAppName(Context context) {
        try {
            return context.getResources().getString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes);
        } catch (Throwable e) {
            NotificationLogger.INSTANCE.debug(e.toString());
        }
        return null;
    }

    private boolean shouldKeepAlive() {
        try {
            boolean appRunning = !KeepAliveConfig.getInstance().isAppDestroyed();
            NotificationLogger.INSTANCE.debug("app running:" + appRunning);
            return appRunning
                    && KeepAliveConfig.getInstance().isKeepAliveEnabled()
                    && KeepAliveConfig.getInstance().isServiceEnabled();
        } catch (Throwable e) {
            NotificationLogger.INSTANCE.debug(e.toString());
            return true;
        }
    }

    // Up to three attempts to enter the foreground state
    private void startForegroundNotification() {
        for (int i = 1; ; i++) {
            boolean success = true;
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        startForeground(ForegroundService.notificationId, new Notification());
                        startService(new Intent(this, GuardService.class));
                    } else {
                        startForeground(ForegroundService.notificationId, new Notification());
                    }
                } else {
                    PendingIntent launchIntent;
                    Intent intent = new Intent(this, ForegroundServiceNotificationReceiver.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        launchIntent = PendingIntent.getBroadcast(this, 0,
                                intent, PendingIntent.FLAG_MUTABLE
                                        | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        launchIntent = PendingIntent.getBroadcast(this, 0,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    int notificationIconRes = KeepAliveConfig.getInstance().getNotificationSmallIcon();
                    if (notificationIconRes == 0) {
                        notificationIconRes = getResourceId(this, "game_notification_icon", "drawable", getPackageName());
                    }
                    if (notificationIconRes == 0) {
                        try {
                            notificationIconRes = this.getPackageManager().getApplicationInfo(getPackageName(), 0).icon;
                        } catch (Throwable e) {
                            NotificationLogger.INSTANCE.debug(e.toString());
                        }
                    }
                    if (notificationIconRes == 0) {
                        notificationIconRes = getResourceId(this, "app_icon", "mipmap", getPackageName());
                    }
                    if (notificationIconRes == 0) {
                        notificationIconRes = getResourceId(this, "ic_launcher", "mipmap", getPackageName());
                    }
                    if (notificationIconRes == 0) {
                        NotificationLogger.INSTANCE.debug("notificationSmallIcon is 0");
                    }
                    Notification.Builder builder;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        builder = new Notification.Builder(this);
                    } else {
                        String channelId = "MyKeepAlive";
                        if (!channelCreated) {
                            channelCreated = true;
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
                            notificationManager.createNotificationChannel(channel);
                        }
                        builder = new Notification.Builder(this, channelId);
                    }

                    String notificationContentTitle = KeepAliveConfig.getInstance().getNotificationTitle();
                    if (notificationContentTitle == null || notificationContentTitle.length() == 0) {
                        notificationContentTitle = getAppName(this);
                    }

                    builder.setSmallIcon(notificationIconRes)
                            .setWhen(System.currentTimeMillis())
                            .setTicker("KeepAppAlive")
                            .setContentTitle(notificationContentTitle)
                            .setOngoing(true)
                            .setContentIntent(launchIntent)
                            .setAutoCancel(true);
                    if (KeepAliveConfig.getInstance().hasNotificationColor()) {
                        builder.setColor(KeepAliveConfig.getInstance().getNotificationColor());
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        NotificationLogger.INSTANCE.info("startForegroundWithType SDK_INT = " + Build.VERSION.SDK_INT);
                        startForeground(ForegroundService.notificationId, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                    } else {
                        NotificationLogger.INSTANCE.info("startForegroundWithoutType SDK_INT = " + Build.VERSION.SDK_INT);
                        startForeground(ForegroundService.notificationId, builder.build());
                    }
                }
            } catch (Throwable e) {
                NotificationLogger.INSTANCE.debug("fail to startForeground:" + e);
                success = false;
            }
            if (success) {
                break;
            }
            if (i >= 3) {
                NotificationLogger.INSTANCE.debug("fail to startForeground: tryTimes " + i);
                break;
            }
        }
    }

    public static class GuardService extends Service {
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(ForegroundService.notificationId, new Notification());
            stopSelf();
        }
    }

    private void playMuteSoundIfEnabled() {
        if (!LocaleNotification.isEnableMuteMusic()) {
            NotificationLogger.INSTANCE.debug("LocaleNotification.shouldPlayMuteSound() returns false");
            return;
        }

        NotificationLogger.INSTANCE.debug("LocaleNotification.shouldPlayMuteSound() returns true");
        try {
            if (musicPlayer == null) {
                musicPlayer = MediaPlayer.create(getApplicationContext(), R.raw.mute);
                musicPlayer.setLooping(true);
            }

            if (musicPlayer != null && !musicPlayer.isPlaying()) {
                new Thread(new Runnable() {
                    public void run() {
                        playMuteSound();
                    }
                }).start();
            }
        } catch (Throwable e) {
            NotificationLogger.INSTANCE.debug(e.toString());
        }
    }

    private void stopMuteSound() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            NotificationLogger.INSTANCE.debug("stop play music");
            musicPlayer.stop();
        }
    }

    public void startForegroundSafely() {
        startForegroundNotification();
    }

    public void playMuteSound() {
        if (musicPlayer != null && !musicPlayer.isPlaying()) {
            NotificationLogger.INSTANCE.debug("start play music");
            musicPlayer.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationLogger.INSTANCE.debug("ForegroundService start, sdk version：" + Build.VERSION.SDK_INT);
        startForegroundNotification();

        if (KeepAliveConfig.getInstance().isAppDestroyed()) {
            NotificationLogger.INSTANCE.debug("app is destroyed, stop");
            stopForeground(true);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        stopMuteSound();
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        NotificationLogger.INSTANCE.debug("KeepAliveManager stop service");
        running.set(0);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                && KeepAliveConfig.getInstance().isKeepAliveEnabled()
                && KeepAliveConfig.getInstance().isServiceEnabled()
                && KeepAliveConfig.getInstance().isAutoRestartEnabled()
                && !KeepAliveConfig.getInstance().isAppDestroyed()) {
            NotificationLogger.INSTANCE.debug("KeepAliveManager restart service");
            KeepAliveConfig.getInstance().restartService();
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();

        running.set(1);
        if (shouldKeepAlive()) {
            playMuteSoundIfEnabled();
        } else {
            new Thread(new Runnable() {
                public void run() {
                    KeepAliveConfig.getInstance().stopKeepAlive();
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

}
