/*
 * Shared setup for the bridge tests: before each test it clears the recorded native calls and
 * starts a fresh game activity, and after each test it returns the channel SDK object to its
 * default state. The bridge and the channel come from process-wide singletons, so they outlive a
 * single test. Subclasses call bridge methods and then check, through assertNative, what the
 * bridge sent to the engine.
 */
package com.wellevia.one.global.bridge;

import static org.junit.Assert.assertArrayEquals;

import com.evrivel.host.NativeCalls;
import com.evrivel.ue4.GameActivity;
import com.pwrd.onesdk.onesdkcore.onesdk.OneSDKAPI;
import com.pwrd.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The running game as the engine sees it; the channel stand-in is reset after each test. */
abstract class BridgeCase {
    /**
     * Both fields hold shared singletons, so whatever one test changes on them is seen by the next
     * test; resetChannel undoes those changes.
     */
    final OneGlobalBridge bridge = OneGlobalBridge.getDefault();
    final OneSDKAPI channel = OneSDKManagerAPI.INSTANCE.getOneSDKAPI();
    ActivityController<GameActivity> controller;
    GameActivity game;

    @Before
    public void startGame() {
        NativeCalls.clear();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
    }

    @After
    public void resetChannel() {
        channel.logout();
        channel.setPayResult(OneSDKAPI.CODE_FAIL);
        channel.setUpConfigAppId(null, "{}");
        channel.setAnalyticsCollectionEnabled(null, true);
        channel.setShowActivationResultToast(false);
        channel.events.clear();
        channel.setReceiveMsgListener(null);
    }

    /** The last call of that native method had exactly these arguments. */
    static void assertNative(String name, Object... args) {
        // Only the latest recorded call of that name is compared, so earlier calls never affect
        // the result. A method that was never called yields null from NativeCalls.last, and the
        // comparison then fails.
        assertArrayEquals(name, args, NativeCalls.last(name));
    }
}
