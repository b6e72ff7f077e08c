/*
 * Runs the whole start path once and prints each stage instead of asserting. The launcher shows
 * the terms, the click starts the game activity, and the engine's login call is made on the
 * bridge. The upcalls that login triggers land in this package's shadows.
 */
package com.evrivel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.evrivel.ue.LaunchActivity;
import com.evrivel.ue4.GameActivity;
import com.wellevia.one.global.bridge.OneGlobalBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start example (README): does the host's part and no more. Android launches LaunchActivity as
 * the launcher does, the player agrees to the terms, the engine's game activity is started, and the
 * native side (the shadows in this package) prints what it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives create, start and resume, and the terms dialog appears during that, which
        // is why it can be read right after.
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("terms shown: " + shadowOf(terms).getMessage());

        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted to the main looper, so the game intent exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This returns the intent the launcher passed to startActivity and removes it from the
        // recorded queue.
        Intent game = shadowOf(launcher).getNextStartedActivity();
        System.out.println("launcher finished: " + launcher.isFinishing() + ", started: " + game.getComponent().getClassName()
                + " " + game.getExtras());

        // The game activity is built from the launcher's own intent. Its NativeActivity onCreate
        // goes through ShadowNativeActivity, so no engine library is loaded.
        ActivityController<GameActivity> running = Robolectric.buildActivity(GameActivity.class, game).setup();
        System.out.println("game activity running; the engine signs the player in:");
        OneGlobalBridge.getDefault().login();
        // The main looper is idled so that posted work from login runs and reaches the shadows
        // before teardown.
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is driven through pause, stop and destroy in that order, as Android would
        // end the activity.
        running.pause().stop().destroy();
        System.out.println("game activity ran through its lifecycle");
    }
}
