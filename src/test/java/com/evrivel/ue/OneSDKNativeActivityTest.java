/*
 * Tests GameActivity's forwarding to the channel SDK object: its lifecycle calls, new intents,
 * touches and results, and the three outcomes of the back key. With no override, the back key
 * shows a Java exit dialog. When gameHasExitDialog in ShadowOneGlobalJNI is true, the native side
 * owns the dialog. When the config sets exitView, the native OnExit is called. The channel object
 * and NativeCalls are shared singletons, so setUp empties their records and tearDown restores the
 * exit-dialog flag and an empty config. Without these resets, counts would carry over from one
 * test to the next.
 */
package com.evrivel.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evrivel.host.NativeCalls;
import com.evrivel.host.ShadowOneGlobalJNI;
import com.evrivel.ue4.GameActivity;
import com.pwrd.onesdk.onesdkcore.onesdk.OneSDKAPI;
import com.pwrd.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.wellevia.one.global.OneGlobalSDK;
import com.wellevia.one.global.bridge.OneGlobalBridge;
import com.wellevia.one.global.core.Internal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The game activity: lifecycle forwarding and the back key. */
@RunWith(RobolectricTestRunner.class)
public class OneSDKNativeActivityTest {
    /**
     * The channel object comes from a singleton, so its lifecycle list is shared by every test and
     * has to be cleared in setUp.
     */
    private final OneSDKAPI channel = OneSDKManagerAPI.INSTANCE.getOneSDKAPI();

    @Before
    public void setUp() {
        NativeCalls.clear();
        channel.lifecycle.clear();
    }

    @After
    public void tearDown() {
        ShadowOneGlobalJNI.gameHasExitDialog = false;
        // The empty JSON config undoes the exitView setting that
        // backKeyWithChannelExitViewCallsNativeExit installs.
        channel.setUpConfigAppId(null, "{}");
    }

    private static boolean back(Activity game) {
        // This returns onKeyDown's own result, where true means the key was consumed.
        return game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click lets posted dialog work, such as dismissal or killing the
        // process, run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lifecycleReachesTheChannelSdk() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        Intent push = new Intent("game.OPEN").putExtra("from", "notification");
        controller.newIntent(push);
        // A single down touch at (1, 1) is enough to show that touch dispatch is forwarded.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        game.onActivityResult(7, Activity.RESULT_OK, null);
        game.onRequestPermissionsResult(8, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        Bundle saved = new Bundle();
        // The restart runs onStart a second time, so "onStart" appears twice in the expected list.
        controller.pause().saveInstanceState(saved).stop().restart().restoreInstanceState(saved).destroy();

        // Window attach follows onResume and detach follows onDestroy, so the expected list places
        // them there.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onAttachedToWindow", "onNewIntent",
                "dispatchTouchEvent", "onActivityResult", "onRequestPermissionsResult", "onConfigurationChanged", "onPause",
                "onSaveInstanceState", "onStop", "onRestart", "onStart", "onRestoreInstanceState", "onDestroy",
                "onDetachedFromWindow"), channel.lifecycle);
        // The new intent itself is handed on.
        assertSame(push, channel.newIntent);
    }

    @Test
    public void sdkOnCreateAsFirstCallStoresTheApplicationContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Setting the stored context to null makes this onCreate the first call into the SDK.
        ReflectionHelpers.setField(Internal.getDefault(), "context", null);

        OneGlobalSDK.getDefault().onCreate(activity, null, null);

        // The stored context is the application, not the passed activity.
        assertSame(RuntimeEnvironment.getApplication(), Internal.getDefault().getContext());
        assertEquals(Arrays.asList("onCreate"), channel.lifecycle);
    }

    @Test
    public void backKeyExitDialogQuitsOrCancels() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // The back key is consumed, so onKeyDown returns true, and a Java dialog is shown because
        // gameHasExitDialog is false.
        assertTrue(back(game));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The check is against the exact message text of the dialog.
        assertEquals("是否离开游戏？", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Cancelling only dismisses the dialog, and the process is left alive.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        back(game);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Each back press builds a new dialog instead of reshowing the old one.
        assertNotSame(dialog, again);
        click(again, DialogInterface.BUTTON_POSITIVE);
        // Confirming kills the current process, as recorded by ShadowProcess.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // A dialog the native side owns replaces the Java one.
        ShadowOneGlobalJNI.gameHasExitDialog = true;
        // The dialog record is reset so that the null below proves this press opened no Java
        // dialog.
        ShadowAlertDialog.reset();
        back(game);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // There are three queries, one for each back press: two answered false and one answered
        // true.
        assertEquals(3, NativeCalls.all("IsGameHasExitDialog").size());
    }

    @Test
    public void backKeyWithChannelExitViewCallsNativeExit() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The exitView flag in the config JSON sends the back key to the native exit instead of a
        // dialog.
        OneGlobalBridge.getDefault().setUpConfigAppId(game, "{\"exitView\":true}");

        assertTrue(back(game));

        assertEquals(1, NativeCalls.all("OnExit").size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // No Java dialog and no kill here; the exit is left to the native side.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Other keys do not reach the SDK.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Only the back press was forwarded as onKeyDown. Volume-up returned false and left the
        // count at one.
        assertEquals(1, channel.lifecycle.stream().filter("onKeyDown"::equals).count());
    }
}
