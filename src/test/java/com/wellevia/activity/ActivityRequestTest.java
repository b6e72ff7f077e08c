/*
 * Tests ActivityRequest.sendRequest directly, without the adapter fixture: the offline error path
 * and its toast, a signed GET and a form POST with the X-Client-Data header, and the adapter's
 * parseValue and json2Map rules. The listener stores success and data joined by a space in a
 * one-element array, which a test reads once it is no longer null.
 */
package com.wellevia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import com.evrivel.host.NativeCalls;
import com.wellevia.activity.manager.ActivityRequest;
import com.wellevia.activity.manager.ErrorMessages;
import com.wellevia.activity.models.GameUserInfoHolder;
import okhttp3.mockwebserver.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityRequestTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-element array so the lambda can assign it; it stays null until the listener fires.
     */
    private final String[] result = new String[1];
    private final ActivitySDK.OnActivityDataListener listener = (success, data) -> result[0] = success + " " + data;

    @Test
    public void errorMessagesAndNoNetwork() {
        ErrorMessages.getInstance().init(app);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the listener gets false and the -3 network message, and the same
        // text is shown as a toast.
        ActivityRequest.getInstance().sendRequest(app, "u", "sub", "s", null, true, true, "1", "k", listener);
        String text = "{\"code\":-3,\"message\":\"Network unavailable, please try again later\"}";
        assertEquals("false " + text, result[0]);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // A code without a known message gets an empty one.
        assertEquals("{\"code\":9,\"message\":\"\"}", ErrorMessages.getInstance().getErrorMessage(9));
    }

    @Test
    public void getSignsLastPostSendsParamsAndHeaderCarriesGameUser() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("g"));
        server.enqueue(new MockResponse().setBody("p"));
        GameUserInfoHolder.getInstance().setGameUserInfo(app, new JSONObject("{\"roleId\":\"r9\",\"token\":\"t\"}"));
        ActivitySDKAdapter.setLanguage("fr");
        HashMap<String, String> params = new HashMap<>();
        // The space checks form encoding: it appears as + in both the query and the body.
        params.put("a", "1 2");

        ActivityRequest.getInstance().sendRequest(app, server.url("/x").toString(), "sub", "secret", params, true, true, "app", "k", listener);
        RecordedRequest get = server.takeRequest();
        // t and sign are added to the request without changing the caller's map, which still has
        // one entry.
        assertEquals(1, params.size());
        // sign is 32 lowercase hex digits and comes last in the query.
        assertTrue(get.getPath().matches("/x\\?.*a=1\\+2.*&sign=[0-9a-f]{32}"));
        assertNotNull(get.getRequestUrl().queryParameter("t"));
        JSONObject header = new JSONObject(get.getHeader("X-Client-Data"));
        // The header's appId is the sub argument, and roleId comes from the stored game user info.
        assertEquals("sub", header.getString("appId"));
        assertEquals("r9", header.getString("roleId"));
        assertTrue(header.has("deviceid"));
        assertEquals("fr", header.getString("language"));
        // The reply reaches the listener asynchronously, so the test polls before checking it.
        ActivityAgentTest.idleUntil(() -> result[0] != null);
        assertEquals("true g", result[0]);

        // With the seventh argument false and an empty secret, params go into a form body instead
        // of the query.
        ActivityRequest.getInstance().sendRequest(app, server.url("/y").toString(), "sub", "", params, true, false, "app", "k", listener);
        assertTrue(server.takeRequest().getBody().readUtf8().contains("a=1+2"));
        server.shutdown();
    }

    @Test
    public void parseValueAndJsonRules() throws Exception {
        // With code 0 and an object string in value, parseValue returns that object; a non-zero
        // code gives code plus value as message; a missing code counts as -1; code 0 with an array
        // value returns the input unchanged.
        assertEquals("{\"a\":1}", ActivitySDKAdapter.parseValue("{\"code\":0,\"value\":\"{\\\"a\\\":1}\"}"));
        assertEquals("{\"code\":5,\"message\":\"bad\"}", ActivitySDKAdapter.parseValue("{\"code\":5,\"value\":\"bad\"}"));
        assertEquals("{\"code\":-1,\"message\":\"x\"}", ActivitySDKAdapter.parseValue("{\"value\":\"x\"}"));
        assertEquals("{\"code\":0,\"value\":\"[1]\"}", ActivitySDKAdapter.parseValue("{\"code\":0,\"value\":\"[1]\"}"));

        NativeCalls.clear();
        // Malformed types JSON is treated as empty, giving -1 and the message types is empty.
        ActivitySDKAdapter.getActivityMaterialActIdExist("[1,", 3);
        assertEquals("[false, false, -1, types is empty, 3]", Arrays.toString(NativeCalls.last("OnNativeActivityMaterialActIdExistResult")));
        // json2Map is private, so it is reached by reflection; malformed JSON leaves the given map
        // untouched.
        Method json2Map = ActivitySDKAdapter.class.getDeclaredMethod("json2Map", String.class, Map.class);
        json2Map.setAccessible(true);
        Map<String, String> map = new HashMap<>(Map.of("k", "v"));
        json2Map.invoke(null, "{\"a\":1,", map);
        assertEquals("{k=v}", map.toString());
    }
}
