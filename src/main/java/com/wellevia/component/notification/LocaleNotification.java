/*
 * A process-wide flag held in a volatile field, so a value set on one thread is seen by others; it
 * defaults to false.
 */
package com.wellevia.component.notification;

/**
 * Whether the keep-alive service loops the mute sound.
 */
public class LocaleNotification {
    private static volatile boolean enableMuteMusic;

    public static boolean isEnableMuteMusic() {
        return enableMuteMusic;
    }

    public static void setEnableMuteMusic(boolean enable) {
        enableMuteMusic = enable;
    }
}
