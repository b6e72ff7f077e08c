/*
 * Drives LaunchActivity under Robolectric through three starts: a first launch, where agreeing to
 * the terms starts GameActivity; a relaunch into a task that already runs, which only finishes;
 * and a launch whose splash delays the game by the configured show time. The helper agree() checks
 * the terms dialog, accepts it and idles the main looper, and every test that expects GameActivity
 * calls it. Tests read the started intent through shadowOf(launch).getNextStartedActivity(), which
 * returns the next intent passed to startActivity and removes it from the queue.
 */
package com.evrivel.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.evrivel.game.R;
import com.evrivel.ue4.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The start: launcher → terms → game activity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private static Intent launcherIntent() {
        // The deepLink extra exists so a test can check that launcher extras reach the game
        // intent.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("deepLink", "game://gift");
    }

    private static void agree() {
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        // The message must equal the app's terms string resource, so changing that text in
        // resources keeps this test in step.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.one_term_message),
                shadowOf(terms).getMessage().toString());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeingStartsTheGameWithExtrasAndActionAndFinishesTheLauncher() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcherIntent()).setup().get();
        // Nothing is started before agreement; the game starts only after the positive button is
        // clicked.
        assertNull(shadowOf(launch).getNextStartedActivity());

        agree();

        Intent game = shadowOf(launch).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // The manifest sets bShouldHideUI and leaves the cutout off.
        assertEquals("true", game.getStringExtra("ShouldHideUI"));
        // The cutout extra must be absent, not merely false.
        assertFalse(game.hasExtra("UseDisplayCutout"));
        assertEquals("game://gift", game.getStringExtra("deepLink"));
        assertEquals(Intent.ACTION_MAIN, game.getAction());
        assertTrue(launch.isFinishing());
        // The launcher applies a fade-in pending transition, and this reads its enter animation
        // resource id.
        assertEquals(R.anim.ue_fade_in, shadowOf(launch).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void relaunchIntoARunningTaskOnlyFinishes() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, launcherIntent());
        // The task-root flag must be set before setup(), because LaunchActivity decides during
        // creation whether to just finish.
        shadowOf(controller.get()).setIsTaskRoot(false);

        LaunchActivity launch = controller.setup().get();

        assertTrue(launch.isFinishing());
        // A null dialog relies on Robolectric clearing shadow state between tests, so no dialog
        // from an earlier test shows up here.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(launch).getNextStartedActivity());

        // A non-root start that is not the launcher's goes on to the terms.
        controller = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW));
        shadowOf(controller.get()).setIsTaskRoot(false);
        // With ACTION_VIEW, the non-root check does not apply, so the activity keeps running and
        // shows the terms.
        assertFalse(controller.setup().get().isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void splashHoldsTheGameUntilShowTimeHasPassed() {
        // The metadata is edited in the package manager's mutable package info before the activity
        // is built, so LaunchActivity sees it when created.
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.evrivel.game").applicationInfo.metaData;
        meta.putBoolean("com.evrivel.ue.LaunchActivity.bShowSplashBackGroundImage", true);
        // A show time of 60000 ms sets the total splash hold against which the elapsed terms time
        // is subtracted.
        meta.putInt("com.evrivel.ue.LaunchActivity.showTime", 60000);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcherIntent()).setup().get();
        // The splash is expected as child 0 of the content view, so a layout that adds a view
        // before it breaks this cast.
        ImageView splash = (ImageView) ((ViewGroup) launch.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.splashscreen_landscape, shadowOf(splash.getDrawable()).getCreatedFromResId());
        agree();

        // The wait is showTime less the (real) time the terms took, far under 30 s here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 s of looper time the remaining wait, nearly 60000 ms, has not run out, so no
        // intent exists yet.
        assertNull(shadowOf(launch).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 60 s in total, any wait of at most 60000 ms has elapsed, so the game intent is now
        // queued.
        Intent game = shadowOf(launch).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }
}
