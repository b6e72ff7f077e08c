/*
 * Tests the keep-alive activities. OnePixelActivity gives its window one pixel at the top-left
 * corner and registers itself with ActivityTracker. A tap on the foreground notification, handled
 * by ForegroundServiceNotificationReceiver, brings back to the front the GameActivity that
 * GameActivityFinder found.
 */
package com.wellevia.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.view.WindowManager;

import com.evrivel.ue4.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveActivityTest {
    /**
     * A plain activity with no game behaviour, used as the case isGameActivity must reject.
     */
    public static class QueueActivity extends Activity {
    }

    @Test
    public void onePixelWindowAtTopLeftIsTracked() {
        // setup runs the whole lifecycle to resume, so the window attributes read next are those
        // the activity set while starting.
        OnePixelActivity activity = Robolectric.buildActivity(OnePixelActivity.class).setup().get();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        assertEquals(1, params.width);
        assertEquals(1, params.height);
        assertEquals(0, params.x);
        assertEquals(0, params.y);
        assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
        // The tracker must hold this very instance, not a copy or a later one.
        assertSame(activity, ActivityTracker.getInstance().getOnePixelActivity());
    }

    @Test
    public void notificationTapBringsTheFoundGameActivityToFront() {
        Application app = RuntimeEnvironment.getApplication();
        // Running only create is enough for GameActivityFinder to record the activity.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).create().get();
        assertSame(game, GameActivityFinder.getGameActivity());
        assertTrue(GameActivityFinder.isGameActivity(game));
        assertFalse(GameActivityFinder.isGameActivity(new QueueActivity()));

        // An empty intent is enough for the receiver to bring the game back.
        new ForegroundServiceNotificationReceiver().onReceive(app, new Intent());
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), front.getComponent().getClassName());
        // FLAG_ACTIVITY_REORDER_TO_FRONT moves the running GameActivity forward instead of
        // launching a new one.
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }
}
