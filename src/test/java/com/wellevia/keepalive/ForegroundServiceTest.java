/*
 * Tests ForegroundService under Robolectric. startKeepAlive on the shared KeepAliveConfig asks to
 * start the service, and the start helper builds the service from that intent and sends it a start
 * command. The tests check the foreground notification and its fallbacks, the looping mute sound,
 * the self-stop when the service is disabled, and the restart after destroy at each API level.
 * KeepAliveConfig and LocaleNotification hold static settings, so resetSettings puts back every
 * value a test changes.
 */
package com.wellevia.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;

import com.wellevia.component.notification.LocaleNotification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final KeepAliveConfig config = KeepAliveConfig.getInstance();

    @After
    public void resetSettings() {
        config.setNotificationSmallIcon(0);
        config.setNotificationTitle(null);
        config.setNotificationColor(null);
        config.setServiceEnabled(true);
        config.setAutoRestartEnabled(true);
        LocaleNotification.setEnableMuteMusic(false);
    }

    private ServiceController<ForegroundService> start() {
        config.startKeepAlive(app);
        // Robolectric records a started service but never runs it, so the intent is popped here
        // and the service is built from it by hand; this also leaves the queue empty for the later
        // restart checks.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), intent.getComponent().getClassName());
        // Creates the service, then delivers one start command with flags 0 and start id 1.
        return Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1);
    }

    private Notification foreground() {
        ForegroundService service = start().get();
        // The last startForeground call must have used the service's own notificationId.
        assertEquals(ForegroundService.notificationId, shadowOf(service).getLastForegroundNotificationId());
        return shadowOf(service).getLastForegroundNotification();
    }

    @Test
    public void startedServiceEntersForegroundWithConfiguredNotification() {
        config.setNotificationSmallIcon(android.R.drawable.star_on);
        config.setNotificationTitle("Playing");
        config.setNotificationColor(0xff336699);
        Notification n = foreground();
        assertEquals(android.R.drawable.star_on, n.getSmallIcon().getResId());
        assertEquals("Playing", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0xff336699, n.color);
    }

    @Test
    public void unsetIconTitleAndColourFallBack() {
        Notification n = foreground();
        // no game_notification_icon here: the app's icon
        assertEquals(app.getApplicationInfo().icon, n.getSmallIcon().getResId());
        // An unset title falls back to "Game".
        assertEquals("Game", n.extras.getString(Notification.EXTRA_TITLE));
        // An unset colour leaves the notification colour at COLOR_DEFAULT.
        assertEquals(Notification.COLOR_DEFAULT, n.color);
    }

    @Test
    public void muteSoundLoopsWhenEnabled() throws Exception {
        // Every data source is reported as 1000 ms long with no preparation delay, so the shadow
        // player can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LocaleNotification.setEnableMuteMusic(true);
        ForegroundService service = start().get();
        // The player is a private field, read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(service, "musicPlayer");
        // Playback may begin after start returns, so this polls up to 100 times, 50 ms apart.
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            Thread.sleep(50);
        }
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
    }

    @Test
    public void stopsItselfWhenKeepAliveIsOff() throws Exception {
        config.setServiceEnabled(false);
        start();
        Intent stopped = null;
        // The service stops itself after start returns, so the stopped-service intent is polled
        // for in the same way.
        for (int i = 0; i < 100 && stopped == null; i++) {
            Thread.sleep(50);
            stopped = shadowOf(app).getNextStoppedService();
        }
        assertEquals(ForegroundService.class.getName(), stopped.getComponent().getClassName());
        // Disabling the service also makes isKeepAliveEnabled report false.
        assertFalse(config.isKeepAliveEnabled());
    }

    @Test
    public void destroyRestartsOnlyBelowApi31WhenAllowed() {
        // At the runner's default SDK level, destroying the service starts nothing.
        start().destroy();
        assertNull(shadowOf(app).getNextStartedService());
        int sdk = Build.VERSION.SDK_INT;
        try {
            // SDK_INT is static for the whole JVM, so it is forced by reflection and restored in
            // finally.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
            config.setAutoRestartEnabled(false);
            // At API 30 a destroy restarts the service only while auto restart is enabled.
            start().destroy();
            assertNull(shadowOf(app).getNextStartedService());
            config.setAutoRestartEnabled(true);
            start().destroy();
            assertNotNull(shadowOf(app).getNextStartedService());
            // below API 26 the guard service is started and enters the foreground too
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
            start();
            // start() has already popped the ForegroundService intent, so the next started service
            // is the guard service.
            Intent guard = shadowOf(app).getNextStartedService();
            // The guard is only created, never sent a command, yet it still enters the foreground
            // with the same notificationId.
            ForegroundService.GuardService service = Robolectric.buildService(ForegroundService.GuardService.class, guard).create().get();
            assertEquals(ForegroundService.notificationId, shadowOf(service).getLastForegroundNotificationId());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
