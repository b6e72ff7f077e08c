/*
 * Checks that DfgaPlatform, pointed at a MockWebServer through setServerUrl, posts an uploaded
 * event as a JSON body. That body carries the event name, its params map, the task id and the app
 * id. initAppInfo runs first and supplies the app id from the built DfgaConfig.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DfgaPlatformTest {

    @Test
    public void uploadedEventReachesEndpointWithNameParamsAndApp() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        server.start();
        try {
            DfgaPlatform.setServerUrl(server.url("/event").toString());
            Context context = RuntimeEnvironment.getApplication();
            DfgaPlatform dfga = DfgaPlatform.getInstance();
            dfga.initAppInfo(context,
                    new DfgaConfig.Builder().setTaskId(9).setAppId(10005).build());
            dfga.uploadEvent(context, 9, "StartVipSDK", java.util.Map.of("version", "1.9.5"));

            // With a timeout, takeRequest returns null if nothing arrives, so a missing upload
            // fails the test within 5 s instead of hanging.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            assertEquals("StartVipSDK", body.getString("event"));
            assertEquals("1.9.5", body.getJSONObject("params").getString("version"));
            // The task id 9 is both the one in the config and the one passed to uploadEvent, so
            // this assertion holds whichever of the two the body uses.
            assertEquals(9, body.getInt("taskId"));
            assertEquals(10005, body.getInt("appId"));
        } finally {
            // The server URL is static, so it is passed null here, so the address of a server
            // about to shut down does not carry into other tests.
            DfgaPlatform.setServerUrl(null);
            server.shutdown();
        }
    }
}
