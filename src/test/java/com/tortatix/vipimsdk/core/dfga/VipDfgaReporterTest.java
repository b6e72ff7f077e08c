/*
 * Sends reporter events through the analytics platform to a mock server and reads the JSON body
 * back. The server URL and ANDROID_ID are set before the holder and the reporter are initialised.
 * The URL is reset at the end so later tests do not post here.
 */
package com.tortatix.vipimsdk.core.dfga;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.tortatix.vipimsdk.core.DeviceIdHolder;
import com.wellevia.dfga.sdk.DfgaPlatform;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class VipDfgaReporterTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    @Test
    public void eventsReachTaskNineWithDeviceId() throws Exception {
        DfgaPlatform.setServerUrl(server.url("/dfga").toString());
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
        DeviceIdHolder.current = new DeviceIdHolder(context);

        VipDfgaReporter.initDfgaPlatform(context);
        VipDfgaReporter.reportQueryAccountFail(null, "dropped");
        VipDfgaReporter.reportQueryAccountFail(context, "boom");
        // Reporting does not complete on the calling thread, hence the wait of up to five seconds
        // for the first request.
        JSONObject body = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("QueryVipAccountInfo", body.getString("event"));
        // taskId 9 and appId 10005 are fixed; neither comes from the holder set up above.
        assertEquals(9, body.getInt("taskId"));
        assertEquals(10005, body.getInt("appId"));
        assertEquals("dev-42", body.getJSONObject("params").getString("deviceId"));

        // without a holder the device id cannot be read and the event is dropped
        DeviceIdHolder.current = null;
        VipDfgaReporter.reportLoginImSuccess(context);
        // A 300 ms wait with no request shows that the event was never posted.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        DfgaPlatform.setServerUrl(null);
    }
}
