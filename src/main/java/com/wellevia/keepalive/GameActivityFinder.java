package com.wellevia.keepalive;

import android.app.Activity;

import com.wellevia.component.notification.NotificationLogger;

import java.lang.reflect.Field;

public class GameActivityFinder {

    public static Activity getGameActivity() {
        // 尝试使用 Unity 特有类路径查找
        Class<?> unityClass = loadClassOrNull("com.unity3d.player.UnityPlayer");
        if (unityClass != null) {
            return getCurrentActivity(unityClass);
        }

        // UE Legency
        Class<?> ueClass = loadClassOrNull("com.evrivel.ue4.GameActivity");
        if (ueClass != null) {
            return getActivityFromField(ueClass);
        }

        Class<?> unrealClass = loadClassOrNull("com.evrivel.unreal.GameActivity");
        if (unrealClass != null) {
            return getActivityFromField(unrealClass);
        }

        NotificationLogger.INSTANCE.info("Failed to GetContext");
        return null;
    }


    private static Activity getActivityFromField(Class<?> gameClass) {
        try {
            Field activityField = gameClass.getDeclaredField("_activity");
            activityField.setAccessible(true);
            return (Activity) activityField.get(gameClass);
        } catch (Throwable e) {
            NotificationLogger.INSTANCE.info(e.toString());
            return null;
        }
    }

    private static Class<?> loadClassOrNull(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isGameActivity(Activity activity) {
        if (activity != null) {
            String className = activity.getClass().getName();
            return className.contains("Unity") || className.contains("ue4") || className.contains("unreal");
        }
        return false;
    }

    private static Activity getCurrentActivity(Class<?> unityClass) {
        try {
            Field currentActivityField = unityClass.getDeclaredField("currentActivity");
            return (Activity) currentActivityField.get(unityClass);
        } catch (Throwable e) {
            NotificationLogger.INSTANCE.info(e.toString());
            return null;
        }
    }
}
