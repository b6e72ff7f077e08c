/*
 * Exercises ActivitySDKAdapter end to end against a mock activity host: init, the activity data
 * requests, and the survey web view with its JavaScript bridge. Results come back as records in
 * NativeCalls. setUp clears those records so a call from an earlier test cannot satisfy await().
 * Many adapter methods return a status at once and deliver the real result later on the main
 * looper, so the tests poll with idleUntil.
 */
package com.wellevia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.evrivel.host.NativeCalls;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.web.ActivityWebView;
import okhttp3.mockwebserver.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ActivityAgentTest {
    /**
     * Started in setUp and shut down in tearDown, so the host URL can be set right after init.
     */
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        NativeCalls.clear();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivitySDKAdapter.init(activity, "{\"appId\":\"1\",\"appKey\":\"k\",\"serviceEnable\":false}"));
        ActivitySDKAdapter.setActivityHost(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Closes every web view the test opened before the server goes away.
        ActivityWebView.closeAll();
        server.shutdown();
    }

    /** Runs the main looper until the native call arrives. */
    static Object[] await(String name) throws InterruptedException {
        idleUntil(() -> NativeCalls.last(name) != null);
        return NativeCalls.last(name);
    }

    /**
     * Runs up to 250 rounds of 20 ms, about five seconds. On timeout it returns quietly, so
     * await() yields null and the caller fails when it indexes the result.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initTakesOneConfigPairAndForcesService() {
        // The appId "1" and appKey "k" passed in setUp do not appear; the environment reports this
        // fixed pair instead.
        assertEquals("10001", SdkEnvironment.getInstance().getAppId());
        assertEquals("game-one-app-key", SdkEnvironment.getInstance().getAppSecret());
        // Unparsable parameters are rejected at once with -2, before any request is made.
        assertEquals(-2, ActivitySDKAdapter.getActivityData("[", 1, 1));
        assertFalse(ActivitySDKAdapter.init(activity, "{"));
    }

    @Test
    public void activityDataListAndDetailAreUnwrapped() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"id\":1}"));
        server.enqueue(new MockResponse().setBody("{\"list\":[]}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        // The 0 only means the request started; the raw response text arrives later as
        // OnActivityData.
        assertEquals(0, ActivitySDKAdapter.getActivityData("{\"activityId\":\"7\"}", 5, 1));
        assertEquals("{\"id\":1}", await("OnActivityData")[0]);
        // Fields of the JSON parameters become query parameters, here activityId=7.
        assertTrue(server.takeRequest().getPath().matches("/api/activity/data\\?.*activityId=7.*"));
        ActivitySDKAdapter.getActivityList("{}", 6, 2);
        assertEquals("{\"list\":[]}", await("OnActivityList")[0]);
        ActivitySDKAdapter.getActivityDetail("{}", 7, 3);
        // The queued 500 reaches the detail callback as a JSON error with code -3.
        assertEquals(-3, new JSONObject((String) await("OnActivityDetail")[0]).getInt("code"));
    }

    @Test
    public void surveyJsEventsAndWebClose() throws Exception {
        // Registering both callbacks first is what lets bridge messages and the web close reach
        // NativeCalls.
        ActivitySDKAdapter.RegisterJSCallback();
        ActivitySDKAdapter.RegisterWebCloseCallback();
        assertEquals(0, ActivitySDKAdapter.openSurvey("Poll", "[{\"q\":\"a\"}]", 9));
        // The survey's WebView is the first child of the dialog's content view.
        WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The loaded URL carries the forced appId 10001.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/survey?appId=10001"));
        ActivityWebView.Bridge bridge = (ActivityWebView.Bridge) shadowOf(web).getJavascriptInterface("ActivityBridge");

        bridge.postMessage("{\"e\":1}");
        assertEquals("{\"e\":1}", NativeCalls.last("OnCustomJavaScriptEvent")[0]);
        ActivitySDKAdapter.sendEventToJavaScript("{\"n\":2}", 10, 4);
        // The event JSON is escaped as a JavaScript string literal and passed to
        // window.onNativeEvent.
        assertEquals("window.onNativeEvent(\"{\\\"n\\\":2}\")", shadowOf(web).getLastEvaluatedJavascript());
        // Plays the page's return value back through the evaluate callback.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"ok\":true}");
        assertEquals("{\"ok\":true}", NativeCalls.last("OnNativeToJsResult")[0]);

        bridge.finish("{\"a\":1}");
        // finish posts its work to the main looper, so both records appear only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"a\":1}", NativeCalls.last("OnSurveyFinish")[0]);
        assertNotNull(NativeCalls.last("OnWebClose"));
        ActivitySDKAdapter.sendEventToJavaScript("{}", 11, 4);
        // Once the survey is closed there is no page to send to, and the result reports code -1.
        assertEquals(-1, new JSONObject((String) NativeCalls.last("OnNativeToJsResult")[0]).getInt("code"));
    }
}
