/*
 * Drives the bridge's account, pay, code-activation, role and announcement entry points against a
 * started game and checks the results the bridge reports to the engine through NativeCalls. Order
 * inside each test matters. Login has to come before the calls that need a signed-in user, and the
 * activation state carries from one code call to the next. The channel's pay result and its
 * activated flag are set directly on the channel object, which picks the branch the bridge
 * reports.
 */
package com.wellevia.one.global.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.evrivel.host.NativeCalls;
import com.pwrd.onesdk.onesdkcore.onesdk.OneSDKAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Account, pay, codes, roles and announcements through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class OneGlobalBridgeAccountTest extends BridgeCase {

    /**
     * Returns the user id from the first argument of the last OnLoginSuccessResult. If no login
     * was reported since the last clear, NativeCalls.last returns null and this throws a
     * NullPointerException.
     */
    private static String loggedInUser() {
        return (String) NativeCalls.last("OnLoginSuccessResult")[0];
    }

    @Test
    public void accountInitLoginInfoLogoutAndBoundServices() throws Exception {
        bridge.init(game, 10001, "game-one-app-key", 7L);
        // The trailing long is a callback id that the bridge echoes back unchanged, here and in
        // every later result.
        assertNative("OnInitResult", true, "", 7L);
        // A later failed init is reported but leaves the success flag set.
        bridge.init(game, 0, "", 8L);
        assertNative("OnInitResult", false, "invalid appId or appKey", 8L);
        assertTrue(bridge.getInitResult());

        assertFalse(bridge.isHasLogin());
        // Binding before any login is refused with result -1 and "not logged in", and platform 2
        // is echoed in the second argument.
        bridge.bindThirdAccount(2, 9L);
        assertNative("OnBindResult", false, 2, -1, "not logged in", 9L);

        // Login with no arguments signs in as a guest: the id starts with "guest-", and the
        // success call's second argument is "guest".
        bridge.login();
        assertTrue(loggedInUser().startsWith("guest-"));
        assertEquals("guest", NativeCalls.last("OnLoginSuccessResult")[1]);
        assertTrue(bridge.isHasLogin());
        // getUserInfo returns JSON whose userId matches the id that was sent to the engine.
        assertEquals(loggedInUser(), new JSONObject(bridge.getUserInfo()).getString("userId"));
        bridge.bindThirdAccount(2, 9L);
        assertNative("OnBindResult", true, 2, 0, "", 9L);
        bridge.verifyPhone(10L);
        assertNative("OnVerifyPhoneResult", 0, "", 10L);
        bridge.getBindPhone(11L);
        assertNative("OnActionResult", 0, "", 11L);
        bridge.showWmPassport(12L);
        assertNative("OnShowPassportResult", 0, "", 12L);

        bridge.logout();
        assertNative("OnLogoutResult", true, "");
        // After logout, getUserInfo returns the text "null", not a Java null. A second logout
        // fails because nobody is signed in.
        assertEquals("null", bridge.getUserInfo());
        bridge.logout();
        assertNative("OnLogoutResult", false, "not logged in");

        // Game login: the name goes in the token slot, so an empty one fails.
        bridge.loginByGame(game, "u42", "", 3);
        // Both the result code and the sub-code are -1 for this refusal.
        assertNative("OnLoginFail", -1, -1, "empty token");
        bridge.loginByGame(game, "u42", "Ann", 3);
        // The user id and the second success argument both become "u42", not the name "Ann". The
        // login type 3 is kept in the user info.
        assertNative("OnLoginSuccessResult", "u42", "u42");
        assertEquals(3, new JSONObject(bridge.getUserInfo()).getInt("loginType"));
        // With the last argument false, the second success argument is "user5" for type 5; with
        // true, it is "guest".
        bridge.thirdLoginByGame(game, 5, false);
        assertEquals("user5", NativeCalls.last("OnLoginSuccessResult")[1]);
        bridge.thirdLoginByGame(game, 5, true);
        assertEquals("guest", NativeCalls.last("OnLoginSuccessResult")[1]);
        bridge.logout();
        // Logs out first, so that guestLoginByGame is checked from a signed-out state.
        bridge.guestLoginByGame(game);
        assertTrue(bridge.isHasLogin());
    }

    @Test
    public void payMapsTheOrderAndReportsUnpaidCancelledOrPaid() throws Exception {
        // The channel's default pay result (CODE_FAIL, set in resetChannel) reports the order as
        // unpaid with code -1. The returned JSON shows how the order is mapped: the string
        // serverId "3" becomes the number 3, a missing roleName becomes "", and a missing
        // productCount becomes 0.
        bridge.pay("{\"orderId\":\"o1\",\"price\":600,\"serverId\":\"3\"}");
        Object[] fail = NativeCalls.last("OnPayFailResult");
        assertEquals(-1, fail[0]);
        assertEquals("unpaid", fail[2]);
        JSONObject order = new JSONObject((String) fail[1]);
        assertEquals("o1", order.getString("orderId"));
        assertEquals(600, order.getInt("price"));
        assertEquals(3, order.getInt("serverId"));
        assertEquals("", order.getString("roleName"));
        assertEquals(0, order.getInt("productCount"));

        // The channel's pay result picks the branch: CODE_CANCEL gives -10002 with "on pay
        // cancelled", and CODE_OK gives OnPaySuccessResult carrying the order JSON.
        channel.setPayResult(OneSDKAPI.CODE_CANCEL);
        bridge.pay("{\"orderId\":\"o2\"}");
        assertEquals(-10002, NativeCalls.last("OnPayFailResult")[0]);
        assertEquals("on pay cancelled", NativeCalls.last("OnPayFailResult")[2]);
        channel.setPayResult(OneSDKAPI.CODE_OK);
        bridge.pay("{\"orderId\":\"o3\"}");
        assertEquals("o3", new JSONObject((String) NativeCalls.last("OnPaySuccessResult")[0]).getString("orderId"));

        // The result holds a success flag, then a JSON array of products in request order, and the
        // callback id in the fifth argument.
        bridge.getProductList(game, "[\"gem60\",\"gem300\"]", 4L);
        Object[] products = NativeCalls.last("OnGetProductListResult");
        assertEquals(true, products[0]);
        assertEquals("gem300", new JSONArray((String) products[1]).getJSONObject(1).getString("productId"));
        assertEquals(4L, products[4]);
        // payChannelId is read from the config JSON given to setUpConfigAppId. resetChannel sets
        // the config back to "{}" after the test.
        bridge.setUpConfigAppId(game, "{\"payChannelId\":7}");
        assertEquals(7, bridge.getPayChannelId());
    }

    /**
     * Types the code into the latest alert dialog's edit field and clicks the given button. It
     * then idles the main looper so that posted work has run before the caller's assertions.
     */
    private static void answerDialog(String code, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codesActivateOnceAndAnswerQueries() {
        // Writes the channel's private activated field, so this test starts unactivated whatever
        // earlier tests did.
        ReflectionHelpers.setField(channel, "activated", false);
        bridge.displayCDKeyDialog(game, "s1", 1L);
        // The negative button reports a cancel with CODE_CANCEL. The positive button with "no!"
        // reports -1 "invalid code".
        answerDialog("", DialogInterface.BUTTON_NEGATIVE);
        assertNative("OnDisplayCDKeyDialogResult", false, OneSDKAPI.CODE_CANCEL, "cancelled", 1L);
        bridge.displayCDKeyDialog(game, "s1", 2L);
        answerDialog("no!", DialogInterface.BUTTON_POSITIVE);
        assertNative("OnDisplayCDKeyDialogResult", false, -1, "invalid code", 2L);

        // The arguments are: call succeeded, code valid, code, message, callback id. An empty code
        // fails the call itself. activateDevice with an invalid code uses the same native method,
        // but reports the call as succeeded and the code as not valid.
        bridge.queryActCode(game, "ABCD1234", 3L);
        assertNative("OnQueryActCodeResult", true, true, 0, "", 3L);
        bridge.queryActCode(game, "", 3L);
        assertNative("OnQueryActCodeResult", false, false, -1, "empty code", 3L);
        bridge.activateDevice(game, "no!", 4L);
        assertNative("OnQueryActCodeResult", true, false, 0, "invalid code", 4L);

        bridge.setShowActivationResultToast(true);
        // With the toast flag on, a successful exchange shows an "activated" toast. It also moves
        // the channel into the activated state that the next dialog check relies on.
        bridge.exchangeActCode(game, "ABCD1234", "s1", 5L);
        assertNative("OnGenericLambdaResult", true, 0, "", 5L);
        assertEquals("activated", ShadowToast.getTextOfLatestToast());
        // Once activated the dialog is not shown again.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        bridge.displayCDKeyDialog(game, "s1", 6L);
        assertNative("OnDisplayCDKeyDialogResult", true, 0, "activated", 6L);
        // The same dialog instance is still the latest, which shows that no new dialog was built.
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());

        // The qualification query needs a signed-in user. After login, the result JSON echoes the
        // server id together with the activated flag set by the exchange above.
        bridge.queryUserActiveQualification(game, "s1", 7L);
        assertNative("OnQueryUserActiveQualificationResult", false, "", -1, "not logged in", 7L);
        bridge.login();
        bridge.queryUserActiveQualification(game, "s1", 7L);
        assertNative("OnQueryUserActiveQualificationResult", true, "{\"serverId\":\"s1\",\"activated\":true}", 0, "", 7L);

        // "CPN2024" is accepted and echoed back. "C-1" is rejected with "invalid code" even though
        // the other arguments are unchanged.
        bridge.redeemCouponCode(game, "CPN2024", "r1", "Ann", "10", "s1", "{\"k\":1}", 8L);
        assertNative("OnRedeemCouponCode", true, "CPN2024", 8L);
        bridge.redeemCouponCode(game, "C-1", "r1", "Ann", "10", "s1", "", 8L);
        assertNative("OnRedeemCouponCode", false, "invalid code", 8L);
    }

    @Test
    public void rolesAndAnnouncementsNeedTheSignedInUser() throws Exception {
        // The role list and the after-login announcements fail with -1 "not logged in" before
        // login. The before-login announcement rejects id 0 and, for 10001, succeeds with the
        // empty list "[]".
        bridge.getUserRoleInfoList(game, 10001, 1L);
        assertNative("OnGetUserRoleListResult", false, -1, "not logged in", "", 1L);
        bridge.announcementAfterLogin(game, 10001, "s1", "u1", 2L);
        assertNative("OnAnnouncementLogin", false, "", -1, "not logged in", 2L);
        bridge.announcementBeforeLogin(game, 0, 3L);
        assertNative("OnAnnouncementLogin", false, "", -1, "invalid announcement id", 3L);
        bridge.announcementBeforeLogin(game, 10001, 3L);
        assertNative("OnAnnouncementLogin", true, "[]", 0, "", 3L);

        bridge.login();
        // The role created here is what the role list returns next. The list JSON in the fourth
        // result argument contains the role text exactly as given.
        bridge.trackEventRoleCreate("{\"roleId\":\"r-roles\",\"roleName\":\"Cy\"}", "s1", "mage");
        bridge.getUserRoleInfoList(game, 10001, 1L);
        Object[] roles = NativeCalls.last("OnGetUserRoleListResult");
        assertEquals(true, roles[0]);
        assertEquals(0, roles[1]);
        assertTrue(((String) roles[3]).contains("{\"roleId\":\"r-roles\",\"roleName\":\"Cy\"}"));
        // Passes the current login's id, so the after-login announcement is asked for the
        // signed-in user.
        bridge.announcementAfterLogin(game, 10001, "s1", loggedInUser(), 2L);
        assertNative("OnAnnouncementLogin", true, "[]", 0, "", 2L);
    }
}
