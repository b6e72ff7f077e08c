/*
 * Covers the bridge's share, event tracking, anti-addiction, permission, push, customer service,
 * community and QR scan entry points. Outcomes that return through the activity, such as share and
 * scan results or permission answers, are fed in with receiveResult or onRequestPermissionsResult.
 * The bridge has to start its intent first, because those calls answer the intent it started.
 * Tracking is checked against channel.events, the channel's record of calls in call order. Push
 * state, such as the bound user, the type list and the quiet hours, carries from one call to the
 * next within a test.
 */
package com.wellevia.one.global.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.evrivel.host.NativeCalls;
import com.evrivel.ue4.GameActivity;
import com.google.gson.Gson;
import com.pwrd.onesdk.onesdkcore.onesdk.OneSDKAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Share, tracking, anti-addiction, permissions, push, customer service through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class OneGlobalBridgeServiceTest extends BridgeCase {

    /**
     * Pops the next plain started intent from the shadow activity, so each call consumes one.
     */
    private Intent nextStarted() {
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * Pops the next intent started for a result; receiveResult later needs that intent to route
     * the answer back.
     */
    private ShadowActivity.IntentForResult nextForResult() {
        return shadowOf(game).getNextStartedActivityForResult();
    }

    @Test
    public void shareMapsPlatformAndTypeAndReportsTheResult() {
        // The apps of native platforms 0 to 14.
        String[] apps = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.tencent.mobileqq", "com.sina.weibo",
                "tv.danmaku.bili", "com.facebook.katana", "com.vkontakte.android", "com.instagram.android", "com.twitter.android",
                "jp.naver.line.android", "com.nhn.android.search", "com.zhiliaoapp.musically", "com.discord", "org.telegram.messenger"};
        // Before any package is installed, platform 6 counts as missing, and its share fails with
        // the package name in the message.
        assertFalse(bridge.isInstalledApp(6));
        bridge.share(game, 6, 1, "{\"url\":\"https://x.test\"}", 1L);
        assertNative("OnGeneralResult", false, -1, "com.facebook.katana not installed", 1L);
        // Installing every listed package in the shadow package manager lets each share reach its
        // app. Platform 15 is past the table and stays unsupported.
        for (String app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(game.getPackageManager()).installPackage(info);
        }
        assertTrue(bridge.isInstalledApp(6));
        assertFalse(bridge.isInstalledApp(15));
        // A type 2 share to platform i targets the package at index i, which checks the whole
        // platform-to-package table.
        for (int i = 0; i < apps.length; i++) {
            bridge.share(game, i, 2, "{\"text\":\"hi\"}", 1L);
            assertEquals(apps[i], nextForResult().intent.getPackage());
        }

        bridge.share(game, 8, 0, "{\"imagePath\":\"file:///a.png\",\"title\":\"T\"}", 2L);
        Intent sent = nextForResult().intent;
        assertEquals("image/*", sent.getType());
        assertEquals("T", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        shadowOf(game).receiveResult(sent, Activity.RESULT_OK, null);
        assertNative("OnGeneralResult", true, 0, "", 2L);

        // Type 1 joins the text and the url with one space. A RESULT_CANCELED answer reports
        // -10002 "share cancelled".
        bridge.share(game, 8, 1, "{\"text\":\"see\",\"url\":\"https://x.test\"}", 3L);
        sent = nextForResult().intent;
        assertEquals("see https://x.test", sent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(game).receiveResult(sent, Activity.RESULT_CANCELED, null);
        assertNative("OnGeneralResult", false, -10002, "share cancelled", 3L);

        // Platform 15 and type 3 are both unsupported. The clear is needed because the two
        // expected results are identical, so the second check could otherwise pass on the first
        // call.
        bridge.share(game, 15, 2, "{}", 4L);
        assertNative("OnGeneralResult", false, -1, "unsupported share", 4L);
        NativeCalls.clear();
        bridge.share(game, 8, 3, "{}", 4L);
        assertNative("OnGeneralResult", false, -1, "unsupported share", 4L);
    }

    /**
     * Builds an expected event: the name followed by the Gson JSON array of its arguments, the
     * same form in which the channel records calls.
     */
    private static String event(String name, Object... args) {
        return name + new Gson().toJson(args);
    }

    @Test
    public void trackingForwardsEveryEventInOrder() {
        // The expected list shows how arguments are remapped. roleLoginError moves the job last,
        // after the error code and message. JSON params become maps of string values. The
        // enter-scene call drops the activity. The numeric stage of the resource events becomes a
        // name: 0 START, 1 SUCCESS, 2 FAIL.
        String role = "{\"roleId\":\"r7\",\"roleName\":\"Bo\"}";
        bridge.trackEvent("level_up", "{\"level\":5}");
        bridge.trackEventAD("purchase", "{\"value\":\"6\"}");
        bridge.trackEventRoleCreate(role, "s1", "warrior");
        bridge.trackEventRoleLogin(role, "s1", "warrior");
        bridge.trackEventRoleLoginError(role, "s1", "warrior", "timeout", "server busy");
        bridge.trackEventRoleUpdate(role);
        bridge.trackEventRoleLogout(role);
        bridge.trackEventEnterGameScene(game, "town", 10001, "{\"x\":1}");
        bridge.trackEventExitGameScene();
        bridge.trackEventAddExtraDeviceInfo("{\"gpu\":\"mali\"}");
        bridge.trackGameResReqEvent(0, "v1", "s1", "200");
        bridge.trackGameUpdateAssetEvent(1, "v2", "s1", "200");
        bridge.trackGameResDecEvent(2, "350");
        bridge.trackGameGetServerListEvent(1, "120", "1.0", "200");

        assertEquals(Arrays.asList(
                event("event", "level_up", Collections.singletonMap("level", "5")),
                event("ad", "purchase", Collections.singletonMap("value", "6")),
                event("roleCreate", role, "s1", "warrior"),
                event("roleLogin", role, "s1", "warrior"),
                event("roleLoginError", role, "s1", "timeout", "server busy", "warrior"),
                event("roleUpdate", role),
                event("roleLogout", role),
                event("enterGameScene", "town", 10001, Collections.singletonMap("x", "1")),
                event("exitGameScene"),
                event("extraDeviceInfo", Collections.singletonMap("gpu", "mali")),
                event("resReq", "START", "v1", "s1", "200"),
                event("updateAsset", "SUCCESS", "v2", "s1", "200"),
                event("resDec", "FAIL", "350"),
                event("getServerList", "SUCCESS", "120", "1.0", "200")), channel.events);
    }

    @Test
    public void antiAddictionForbidsOnlyWithoutAUser() throws Exception {
        // Without a signed-in user, the fetched info forbids play. getAntiAddictionInfo returns
        // the same text, and starting the notify reports a forbid at once with it.
        bridge.fetchAntiAddictionInfo(game, 1L);
        Object[] fetched = NativeCalls.last("OnGetAntiAddictionInfoResult");
        assertTrue(new JSONObject((String) fetched[0]).getBoolean("forbid"));
        assertEquals(1L, fetched[1]);
        assertEquals(fetched[0], bridge.getAntiAddictionInfo());
        bridge.startAntiAddictionNotify(game, "r1", "s1");
        assertNative("OnForbidGameResult", true, fetched[0]);

        bridge.login();
        // The clear makes the null check below prove that a signed-in user gets no forbid at all.
        NativeCalls.clear();
        bridge.startAntiAddictionNotify(game, "r1", "s1");
        assertNull(NativeCalls.last("OnForbidGameResult"));
        assertFalse(new JSONObject(bridge.getAntiAddictionInfo()).getBoolean("forbid"));
        bridge.stopAntiAddictionNotify();
        // Stopping the notify drops the stored info, leaving the text "null".
        assertEquals("null", bridge.getAntiAddictionInfo());
    }

    @Test
    public void permissionsAreListedCheckedAndRequested() throws Exception {
        // Each listed permission carries a type: CAMERA has 0, POST_NOTIFICATIONS has 6 and
        // INTERNET has -1.
        JSONArray list = new JSONArray(bridge.getPermissionList(game));
        Map<String, Integer> types = new HashMap<>();
        for (int i = 0; i < list.length(); i++) {
            types.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i).getInt("permissionType"));
        }
        assertEquals(Integer.valueOf(0), types.get(Manifest.permission.CAMERA));
        assertEquals(Integer.valueOf(6), types.get(Manifest.permission.POST_NOTIFICATIONS));
        assertEquals(Integer.valueOf(-1), types.get(Manifest.permission.INTERNET));

        // Type 0 is the camera and is not granted yet. The request is answered by calling the
        // activity's onRequestPermissionsResult as the system would, and the bridge then reports
        // the type and the grant with the callback id.
        assertFalse(bridge.checkSelfPermission(game, 0));
        bridge.requestPermission(game, 0, "[\"for photos\"]", 5L);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNative("OnRequestPermissionResult", 0, true, 5L);

        // RECORD_AUDIO is granted beforehand. After one denied answer, the three reported arrays
        // hold RECORD_AUDIO, CAMERA and READ_CONTACTS in that order.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(bridge.checkSelfPermission(game, 1));
        bridge.globalRequestPermission(game, true, "[\"android.permission.RECORD_AUDIO\",\"android.permission.CAMERA\","
                + "\"android.permission.READ_CONTACTS\"]", "{\"android.permission.CAMERA\":\"for photos\"}", 6L);
        asked = shadowOf(game).getLastRequestedPermission();
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNative("OnGlobalPermissionResult", "[\"android.permission.RECORD_AUDIO\"]", "[\"android.permission.CAMERA\"]",
                "[\"android.permission.READ_CONTACTS\"]", 6L);
        // Malformed permission and reason texts give three empty arrays.
        bridge.globalRequestPermission(game, false, "oops", "oops", 7L);
        assertNative("OnGlobalPermissionResult", "[]", "[]", "[]", 7L);

        bridge.openApplicationSettings(game);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app through a "package:" URI.
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
    }

    @Test
    public void pushRegistersBindsKeepsSettingsAndDeliversMessages() throws Exception {
        // Registering, the token query and the provider switch each report success. The token
        // list's first entry names a provider.
        bridge.registerPush(1L);
        assertNative("OnRegisterPushResult", true, 0, "", 1L);
        bridge.getDeviceTokens(game, 2L);
        Object[] tokens = NativeCalls.last("OnGetDeviceTokensResult");
        assertEquals("onesdk", new JSONArray((String) tokens[1]).getJSONObject(0).getString("provider"));
        bridge.setProviderPushState(false, 3L);
        assertNative("OnGeneralResult", true, 0, "", 3L);

        // An empty user id is refused. After "u9" is bound, the status shows registered, the
        // provider switched off above, and the bound id. The second unbind fails because the first
        // one already cleared it.
        bridge.bindUserId("", "1.0", 4L);
        assertNative("OnGeneralResult", false, -1, "empty user id", 4L);
        bridge.bindUserId("u9", "1.0", 4L);
        assertNative("OnGeneralResult", true, 0, "", 4L);
        JSONObject status = new JSONObject(bridge.getPushStatus());
        assertTrue(status.getBoolean("registered"));
        assertFalse(status.getBoolean("providerEnabled"));
        assertEquals("u9", status.getString("boundUserId"));
        bridge.setProviderPushState(true, 3L);
        bridge.unbindUserId(5L);
        assertNative("OnGeneralResult", true, 0, "", 5L);
        bridge.unbindUserId(5L);
        assertNative("OnGeneralResult", false, -1, "no user bound", 5L);

        // The bare item 7 is dropped, so the stored list holds only the first entry, which comes
        // back verbatim.
        bridge.updatePushTypeList("[{\"isOpen\":true,\"pushType\":2,\"name\":\"news\"},7]", 6L);
        assertNative("OnGeneralResult", true, 0, "", 6L);
        bridge.getPushTypeInfoList(7L);
        assertNative("OnGetPushTypeListResult", true, "[{\"isOpen\":true,\"pushType\":2,\"name\":\"news\"}]", 0, "", 7L);
        String quiet = "{\"open\":true,\"startTime\":\"22:00\",\"endTime\":\"08:00\"}";
        // Quiet-hours JSON is stored and returned unchanged. A malformed update fails with "no
        // info".
        bridge.updatePushNotDisturb(quiet, 8L);
        bridge.getPushNotDisturbInfo(9L);
        assertNative("OnGetPushNoDisturbInfoResult", true, quiet, 0, "", 9L);
        bridge.updatePushNotDisturb("{bad", 8L);
        assertNative("OnGeneralResult", false, -1, "no info", 8L);

        // A message that starts the game waits for the native listener; later ones arrive at once.
        String gift = "{\"title\":\"Hi\",\"content\":\"Gift\"}";
        // Replaces controller with a new game whose launch intent carries the push extra.
        // newIntent then delivers a second message to that same activity.
        controller = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra(OneSDKAPI.EXTRA_PUSH, gift)).setup();
        bridge.setReceiveMsgListener(10L);
        assertNative("OnReceivePushMsg", gift, 10L);
        controller.newIntent(new Intent().putExtra(OneSDKAPI.EXTRA_PUSH, "{\"title\":\"Re\"}"));
        assertNative("OnReceivePushMsg", "{\"title\":\"Re\"}", 10L);
        // Exactly two deliveries, so the held launch message is not sent a second time.
        assertEquals(2, NativeCalls.all("OnReceivePushMsg").size());

        // The flag follows the NotificationManager: after the shadow disables notifications the
        // call still succeeds, but the second argument turns false.
        bridge.getPushNotificationEnabled(game, 11L);
        assertNative("OnGetPushNotificationResult", true, true, 0, "", 11L);
        shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        bridge.getPushNotificationEnabled(game, 11L);
        assertNative("OnGetPushNotificationResult", true, false, 0, "", 11L);
    }

    @Test
    public void customerServiceCommunityPagesAndScan() {
        // The bridge's (url, custom url, language) reach the service reordered: the custom page wins.
        bridge.openCustomService(game, "https://cs.test/help", "", "fr", false);
        assertEquals("https://cs.test/help?lang=fr", nextStarted().getDataString());
        bridge.openCustomService(game, "https://cs.test/help", "https://cs.test/vip", "fr", true);
        assertEquals("https://cs.test/vip?lang=fr", nextStarted().getDataString());
        // Peeks before popping, so the action and the data are read from the same ACTION_VIEW
        // intent.
        bridge.openUrlByGame(game, "https://notice.test", true);
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).peekNextStartedActivity().getAction());
        assertEquals("https://notice.test", nextStarted().getDataString());
        bridge.openComplianceOnWebView(game);
        // Compliance content is shown in an alert dialog, not in a started activity.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // AIHelp results have no native receiver.
        bridge.openAIHelpChat(game, "s1", "u1", "Ann");
        bridge.openAIHelpFAQ(game, "s1", "", "Ann");
        // No OnGeneralResult was recorded since the clear in startGame.
        assertEquals(0, NativeCalls.all("OnGeneralResult").size());

        // The last three arguments are callback ids: opening reports OnSdkDidLoaded with 11, and
        // terminateCommunity reports OnSdkDidUnloaded with 12.
        bridge.openCommunityByGameWithType(game, 1, 2L, true, 11L, 12L, 13L);
        assertNative("OnSdkDidLoaded", 11L);
        bridge.terminateCommunity(game);
        assertNative("OnSdkDidUnloaded", 12L);

        // Scanning starts an activity for a result. RESULT_OK with a SCAN_RESULT extra sends that
        // text and an empty error. RESULT_CANCELED sends empty text and "scan cancelled".
        bridge.scanQRCode(game, 14L);
        Intent scan = nextForResult().intent;
        shadowOf(game).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "LOGIN:abc"));
        assertNative("OnScanResult", "LOGIN:abc", "", 14L);
        bridge.scanQRCode(game, 15L);
        shadowOf(game).receiveResult(nextForResult().intent, Activity.RESULT_CANCELED, null);
        assertNative("OnScanResult", "", "scan cancelled", 15L);
    }
}
