/*
 * Drives the activity SDK's static entry points against the loopback server from the base class
 * and checks the native callbacks each call produces, picked out by their trailing handle numbers.
 * Each step enqueues a canned reply before the call that needs it, waits for the callback with
 * await or expect, then takes the recorded request to check the path, query or body the SDK sent.
 * The tests take exactly one recorded request per enqueued reply, because takeRequest returns
 * requests in arrival order and a skipped one would shift every later check. The page helper reads
 * the WebView that the SDK places in its most recent dialog.
 */
package com.wellevia.activity;

import static com.wellevia.activity.ActivitySDKAdapter.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class ActivityFacadeServerTest extends ActivityFacadeTest {

    /**
     * Returns the first child of the content view of the latest dialog, cast to WebView; it throws
     * if no dialog has been shown or that child is not a WebView, so it is only used after a call
     * that shows a page.
     */
    private static WebView page() {
        return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void activityPagesShowCacheActAndAbort() throws Exception {
        // The JSON array of types becomes a comma-joined types query parameter on the page URL, so
        // [1,2] gives types=1,2.
        assertTrue(showActivityList(activity, "[1,2]", 11));
        expect("OnNativeGeneralCallBackResult", true, 0, "", 11L);
        assertEquals("1,2", Uri.parse(shadowOf(page()).getLastLoadedUrl()).getQueryParameter("types"));
        // The overload with an extra JSON object adds each of its keys as a query parameter of its
        // own, here k=v.
        showActivityList(activity, "[3]", "{\"k\":\"v\"}", 12);
        assertEquals("v", Uri.parse(shadowOf(page()).getLastLoadedUrl()).getQueryParameter("k"));
        // Two handles: 13 receives the immediate general result and 14 the completion callback,
        // which only fires after the page's WebViewClient reports onPageFinished, done by hand on
        // the next lines.
        showActivityListAndExtendWithComplete(activity, "[4]", "{\"a\":\"b\"}", 13, 14);
        expect("OnNativeGeneralCallBackResult", true, 0, "", 13L);
        String url = shadowOf(page()).getLastLoadedUrl();
        shadowOf(page()).getWebViewClient().onPageFinished(page(), url);
        expect("OnShowActivityListComplete", 14L);
        // While pages are shown this query returns 3; after the abort below it returns 0 and
        // refresh is refused.
        assertEquals(3, queryCurrentlyOpenedWebView());
        assertTrue(executeWebViewAction("refresh"));

        // the cached copy of the last list is shown offline
        server.enqueue(reply("<html>list</html>"));
        // Caching fetches the last loaded list URL from the server, so host joined with the
        // recorded path must rebuild that same URL.
        cacheActivityListByTypesAndExtend(activity);
        RecordedRequest request = server.takeRequest();
        assertEquals(url, host + request.getPath());
        // The cached page is written asynchronously, so the test polls until the
        // activity_sdk/pages directory under the cache dir holds a file before cutting the
        // network.
        idleUntil(() -> new File(activity.getCacheDir(), "activity_sdk/pages").list().length > 0);
        // A null active network makes the SDK see no connection, so the next show call must load a
        // file: URL from the cache instead of the server.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        showActivityListAndExtendWithComplete(activity, "[4]", "{\"a\":\"b\"}", 13, 14);
        assertTrue(shadowOf(page()).getLastLoadedUrl().startsWith("file:"));

        // An idle pass after the abort lets the close finish before the open-page count is read.
        abortShowingActivityList();
        idle();
        assertEquals(0, queryCurrentlyOpenedWebView());
        assertFalse(executeWebViewAction("refresh"));
        // An empty types array is rejected with code -2 in the second callback argument.
        showActivityList(activity, "[]", 15);
        assertEquals(-2, await("OnNativeGeneralCallBackResult")[1]);
    }

    @Test
    public void awardsMaterialsAndAnnouncement() throws Exception {
        server.enqueue(reply("{\"code\":0,\"data\":[{\"id\":1}]}"));
        getActivityListWithTypes(activity, "[1,2]", 21);
        expect("OnNativeGetActivityListResult", true, "[{\"id\":1}]", 0, "", 21L);
        assertEquals("1,2", server.takeRequest().getRequestUrl().queryParameter("types"));

        // A non-zero server code still reports success true; the whole body, code 7 included,
        // comes back as the second argument.
        server.enqueue(reply("{\"code\":7,\"msg\":\"closed\"}"));
        getActivityAwardsList(activity, "[5]", 22);
        Object[] awards = await("OnNativeGetActivityListResult");
        assertEquals(true, awards[0]);
        assertEquals(7, new JSONObject((String) awards[1]).getInt("code"));
        assertEquals("/api/activity/awards", server.takeRequest().getRequestUrl().encodedPath());

        server.enqueue(reply("{\"code\":0,\"data\":{\"a1\":1}}"));
        // A JSON array of ids is sent as comma-joined actIds, and the reply body is handed to the
        // callback unchanged.
        getActivityAwardsStatusWithType(activity, "[\"a1\"]", 23);
        expect("OnNativeJSResponseResult", "{\"code\":0,\"data\":{\"a1\":1}}", 23L);
        assertEquals("a1", server.takeRequest().getRequestUrl().queryParameter("actIds"));
        server.enqueue(reply("{\"code\":0}"));
        // Receiving an award is a POST whose form body carries actId.
        receiveActivityAwardsWithId(activity, "a1", 24);
        assertEquals(24L, await("OnNativeJSResponseResult")[1]);
        RecordedRequest receive = server.takeRequest();
        assertEquals("POST", receive.getMethod());
        assertTrue(receive.getBody().readUtf8().contains("actId=a1"));

        server.enqueue(reply("{\"code\":0,\"data\":[\"x\",\"y\"]}"));
        getArticleMaterialActIdListWithAppId("9", "[\"t\"]", 25);
        expect("OnGetMaterialActIdResult", true, "[\"x\",\"y\"]", 0, "", 25L);
        assertEquals("9", server.takeRequest().getRequestUrl().queryParameter("appId"));
        server.enqueue(reply("{\"code\":0,\"data\":{\"exist\":true}}"));
        getActivityMaterialActIdExist("[\"x\"]", 26);
        expect("OnNativeActivityMaterialActIdExistResult", true, true, 0, "", 26L);
        server.takeRequest();
        // Empty id lists are refused without any request, so no reply is enqueued; the code -1
        // sits in the third argument.
        getActivityMaterialActIdExist("[]", 27);
        assertEquals(-1, await("OnNativeActivityMaterialActIdExistResult")[2]);
        getArticleMaterialActIdListWithAppId("9", "[]", 28);
        assertEquals(-1, await("OnGetMaterialActIdResult")[2]);

        // The announcement data is unpacked into separate title, content and interval arguments,
        // here T, C and 30.
        server.enqueue(reply("{\"code\":0,\"data\":{\"title\":\"T\",\"content\":\"C\",\"interval\":30}}"));
        getOutOfServiceAnnouncement("g", 29);
        expect("OnGetOutOfServiceAnnouncement", true, "T", "C", 30, 0, "", 29L);
        assertEquals("g", server.takeRequest().getRequestUrl().queryParameter("gameId"));
    }

    @Test
    public void forumRolesRedeemShareAndLinks() throws Exception {
        // A 500 status yields a result whose JSON code is the string -1, not the number.
        server.enqueue(new MockResponse().setResponseCode(500));
        // The JSON params object is flattened into query parameters next to forumId.
        getSocialForumData(activity, "", "f1", "{\"p\":1}", true, 31);
        JSONObject forum = new JSONObject((String) await("OnNativeGetSocialForumData")[0]);
        assertEquals("-1", forum.get("code"));
        RecordedRequest request = server.takeRequest();
        assertEquals("1", request.getRequestUrl().queryParameter("p"));
        assertEquals("f1", request.getRequestUrl().queryParameter("forumId"));

        // Role entries are wrapped in a roleList object and lev stays a number.
        server.enqueue(reply("{\"code\":0,\"data\":[{\"roleId\":\"r1\",\"roleName\":\"n\",\"lev\":3}]}"));
        getRoleList(activity, "", "g", "o", 32);
        Object[] roles = await("OnGetRolesResult");
        JSONObject role = new JSONObject((String) roles[1]).getJSONArray("roleList").getJSONObject(0);
        assertEquals("r1", role.get("roleId"));
        assertEquals(3, role.get("lev"));
        assertEquals("o", server.takeRequest().getRequestUrl().queryParameter("openId"));
        // An empty data array gives an empty JSON object rather than an empty roleList.
        server.enqueue(reply("{\"code\":0,\"data\":[]}"));
        getRoleList(activity, "", "g", "o", 33);
        expect("OnGetRolesResult", true, "{}", 0, "", 33L);
        server.takeRequest();

        server.enqueue(reply("{\"code\":0}"));
        redeemCodeVerify(activity, "g", "CODE", 34);
        expect("OnRedeemCodeResult", true, 0, "", 34L);
        assertTrue(server.takeRequest().getBody().readUtf8().contains("redeemCode=CODE"));

        // The image bytes are uploaded under /api/forum/share/, and the url in the reply becomes
        // the shareUrl parameter of the forum page opened afterwards.
        server.enqueue(reply("{\"url\":\"https://cdn/s.jpg\"}"));
        shareImage2Forum(activity, "https://forum/page", null, png(4, 4), 0, 0, 35);
        expect("OnShareImage2Forum", true, 0, "", 35L);
        assertTrue(server.takeRequest().getPath().startsWith("/api/forum/share/"));
        assertEquals("https://cdn/s.jpg", Uri.parse(shadowOf(page()).getLastLoadedUrl()).getQueryParameter("shareUrl"));

        // In this environment the started intent's data is the second URL, which is what the
        // assertion below checks.
        openDeepLink(activity, "game://x", "https://h/o", 36);
        expect("OnNativeGeneralCallBackResult", true, 0, "", 36L);
        assertEquals("https://h/o", shadowOf(activity).getNextStartedActivity().getDataString());

        server.enqueue(reply("{\"v\":1}"));
        // The value field is itself a JSON string naming url, method, shouldEncrypt and params;
        // the SDK unwraps it, sends params as a form POST to /api/x, and passes the raw reply back
        // with handle 37 and the trailing 2.
        getActivityDataWithGameUserInfo(activity, "{\"value\":\"{\\\"url\\\":\\\"/api/x\\\",\\\"method\\\":\\\"POST\\\",\\\"shouldEncrypt\\\":false,\\\"params\\\":{\\\"a\\\":1}}\"}", 37, 2);
        expect("OnActivityData", "{\"v\":1}", 37L, 2);
        request = server.takeRequest();
        assertEquals("/api/x", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("a=1"));
        // The X-Client-Data header carries appId 10001, not the 1 given to init.
        assertEquals("10001", new JSONObject(request.getHeader("X-Client-Data")).getString("appId"));
    }
}
