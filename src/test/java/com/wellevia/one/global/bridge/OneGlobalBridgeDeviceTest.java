/*
 * Checks the bridge's language, translation, channel config, device info, screen brightness, store
 * review, analytics switch and mainland/overseas choice against a started game. Values come from
 * the config JSON passed to setUpConfigAppId, from Android settings, or from Robolectric's shadow
 * package manager and activity. Both the default Locale and the app metadata outlive a test, so
 * this class restores them: restoreLocale runs after every test, and the overseas test resets the
 * metadata in a finally block.
 */
package com.wellevia.one.global.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.WindowManager;

import com.evrivel.host.NativeCalls;
import com.evrivel.ue4.GameActivity;
import com.wellevia.one.global.OneGlobalSDK;
import com.wellevia.one.global.core.Internal;
import com.wellevia.one.global.core.global.GlobalAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/** Language, device and channel info, brightness, store review, and the overseas build. */
@RunWith(RobolectricTestRunner.class)
public class OneGlobalBridgeDeviceTest extends BridgeCase {
    /**
     * Captured when the test instance is built, before the test body runs, so restoreLocale puts
     * back the locale that was in effect before setLanguage.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void languageIsSetReadAndTextTranslated() {
        bridge.setLanguage(game, "fr");
        // After setLanguage, getLocalLanguages reports a one-element JSON array holding that
        // language.
        assertEquals("[\"fr\"]", bridge.getLocalLanguages(game));
        bridge.translate(game, "bonjour", 1L);
        // A translation returns the text unchanged. Empty text fails with "empty text" and an
        // empty result, in both the plain and the global variant.
        assertNative("OnTranslateResult", true, "bonjour", "", 1L);
        bridge.translate(game, "", 1L);
        assertNative("OnTranslateResult", false, "", "empty text", 1L);
        bridge.translateGlobal(game, "salut", 2L);
        assertNative("OnGlobalTranslateResult", true, "salut", "", 2L);
        bridge.translateGlobal(game, "", 2L);
        assertNative("OnGlobalTranslateResult", false, "", "empty text", 2L);
    }

    @Test
    public void deviceAndChannelInfoComeFromSettingsAndDevice() throws Exception {
        // Each getter reads one field of this config, and getPlatformOs gives 1 with it. After the
        // config "{}", the channel platform is empty and the call reports -1 "no channel
        // platform".
        bridge.setUpConfigAppId(game, "{\"channelId\":12,\"subChannelId\":3,\"channelPlatform\":\"huawei\","
                + "\"channelMediaId\":\"m1\",\"biName\":\"bi-game\",\"examine\":true}");
        assertEquals(12, bridge.getChannelId());
        assertEquals(3, bridge.getSubChannelId());
        assertEquals(1, bridge.getPlatformOs());
        assertEquals("m1", bridge.getChannelMediaId());
        assertEquals("bi-game", bridge.getBIName());
        assertTrue(bridge.examinStatus(game));
        // getChannelPlatform both returns the value and reports it to the engine under the
        // callback id.
        assertEquals("huawei", bridge.getChannelPlatform(1L));
        assertNative("OnGetChannelPlatformResult", true, "huawei", 0, "", 1L);
        bridge.setUpConfigAppId(game, "{}");
        assertEquals("", bridge.getChannelPlatform(1L));
        assertNative("OnGetChannelPlatformResult", false, "", -1, "no channel platform", 1L);
        bridge.setDebug(true);
        assertTrue(bridge.isDebug());
        bridge.setDebug(false);
        assertFalse(bridge.isDebug());

        assertEquals(Build.MODEL, new JSONObject(bridge.getDeviceInfo(game)).getString("model"));
        assertFalse(new JSONObject(bridge.getDFUniqueIDs(game)).getString("deviceId").isEmpty());
        // The IP is either empty, which the regex's empty first alternative allows, or made only
        // of digits and dots.
        assertTrue(bridge.getUserIP().matches("|[0-9.]+"));
        // A loopback address returns JSON marked local. Text that is not an IP fails, with that
        // text included in the message.
        bridge.getIpInfo(game, "127.0.0.1", 2L);
        assertNative("OnGetIpLocationInfoResult", true, "{\"ip\":\"127.0.0.1\",\"local\":true}", 0, "", 2L);
        bridge.getIpInfo(game, "not-an-ip", 2L);
        assertNative("OnGetIpLocationInfoResult", false, "", -1, "invalid ip: not-an-ip", 2L);
        bridge.getUserLocationInfo(game, 3L);
        // The location JSON's country equals the default locale's country, and the global variant
        // sends exactly the same text.
        String where = (String) NativeCalls.last("OnGetLocationResult")[0];
        assertEquals(Locale.getDefault().getCountry(), new JSONObject(where).getString("country"));
        bridge.getGlobalUserLocationInfo(game, 4L);
        assertNative("OnGetGlobalLocationResult", where, 4L);

        // The path stays empty until render_config.json exists in the app's files directory; after
        // that it is the file's absolute path.
        assertEquals("", bridge.getRenderConfigFilePath(game));
        File config = new File(game.getFilesDir(), "render_config.json");
        assertTrue(config.createNewFile());
        assertEquals(config.getAbsolutePath(), bridge.getRenderConfigFilePath(game));

        // Only listed functions are supported, and "pay" is not among them. Calling it reports -1
        // "unsupported: pay", and a null parameter map is accepted in that case.
        assertTrue(bridge.isSupportedCommonFunction("openApplicationSettings"));
        assertFalse(bridge.isSupportedCommonFunction("pay"));
        bridge.callCommonFunction("openApplicationSettings", new HashMap<String, Object>(), 5L);
        assertNative("OnCallFunctionResult", "openApplicationSettings", 0, "openApplicationSettings", 5L);
        // openApplicationSettings reached through callCommonFunction starts the app-details
        // settings screen, and the function name is echoed as the message.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        bridge.callCommonFunction("pay", null, 5L);
        assertNative("OnCallFunctionResult", "pay", -1, "unsupported: pay", 5L);
        // ShadowProcess only records the kill, so the test process keeps running.
        bridge.killProcess();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void brightnessIsSetRecoveredAndKeptOn() {
        // A value of 51 on the system's 0–255 brightness scale reads back as 0.2 (51 / 255 = 0.2).
        // After the window is set to 0.75, recoverScreenBrightness returns the reading to the
        // system value, 0.2.
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        assertEquals(0.2f, bridge.getScreenBrightness(game), 0.001f);
        bridge.setScreenBrightness(game, 0.75f);
        assertEquals(0.75f, bridge.getScreenBrightness(game), 0.001f);
        // The keep-on switch sets and clears FLAG_KEEP_SCREEN_ON in the game window's attributes.
        bridge.switchScreenPermanentBrightnessState(game, true);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        bridge.switchScreenPermanentBrightnessState(game, false);
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bridge.recoverScreenBrightness(game);
        assertEquals(0.2f, bridge.getScreenBrightness(game), 0.001f);
    }

    @Test
    public void storeReviewOpensTheStoreAndAnalyticsCanBeSwitchedOff() {
        // Both review calls start a store details intent for the game's package. Only the in-app
        // variant reports a result, with its callback id.
        bridge.inAppRequestStoreReview(game, 1L);
        assertNative("OnGeneralResult", true, 0, "", 1L);
        assertEquals("market://details?id=com.evrivel.game", shadowOf(game).getNextStartedActivity().getDataString());
        bridge.requestStoreReview(game);
        assertEquals("market://details?id=com.evrivel.game", shadowOf(game).getNextStartedActivity().getDataString());
        // checkActivities(true) makes starting an activity that nothing resolves throw, which the
        // bridge reports as -1 "no store app".
        shadowOf(game.getApplication()).checkActivities(true);
        bridge.inAppRequestStoreReview(game, 2L);
        assertNative("OnGeneralResult", false, -1, "no store app", 2L);

        // With collection off, trackEvent records nothing on the channel. resetChannel turns
        // collection back on after the test.
        bridge.setAnalyticsCollectionEnabled(game, false);
        bridge.trackEvent("hidden", "");
        assertTrue(channel.events.isEmpty());
        bridge.setAnalyticsCollectionEnabled(game, true);
        bridge.trackEvent("seen", "");
        assertEquals(1, channel.events.size());
    }

    @Test
    public void overseasFlagAnswersThroughGlobalAPI() {
        // The game reads this metadata flag at start. Clearing Internal's context field lets the
        // next activity set things up again with the changed flag.
        Bundle meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo("com.evrivel.game").applicationInfo.metaData;
        meta.putBoolean("com.wellevia.one.global.isMainland", false);
        ReflectionHelpers.setField(Internal.getDefault(), "context", null);
        try {
            GameActivity overseas = Robolectric.buildActivity(GameActivity.class).setup().get();
            assertFalse(bridge.isMainlandAPI());
            // The overseas flag makes OneGlobalSDK's inner delegate a GlobalAPI. Init, guest login
            // and the empty-code refusal still answer as they do on the mainland path.
            assertTrue(ReflectionHelpers.getField(OneGlobalSDK.getDefault(), "oneGlobalSDK") instanceof GlobalAPI);
            bridge.init(overseas, 10001, "game-one-app-key", 9L);
            assertNative("OnInitResult", true, "", 9L);
            bridge.login();
            assertEquals("guest", NativeCalls.last("OnLoginSuccessResult")[1]);
            bridge.queryActCode(overseas, "", 10L);
            assertNative("OnQueryActCodeResult", false, false, -1, "empty code", 10L);
        } finally {
            // The next game start picks the mainland API again.
            meta.putBoolean("com.wellevia.one.global.isMainland", true);
            ReflectionHelpers.setField(Internal.getDefault(), "context", null);
        }
    }
}
