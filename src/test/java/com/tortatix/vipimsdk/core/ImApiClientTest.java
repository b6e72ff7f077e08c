/*
 * Checks ImApiClient's calls against a mock server: the paths and signatures it sends, the codes
 * it maps failures to, and the values it stores back on the shared DeviceIdHolder. setUp fills the
 * holder that supplies every query parameter and the signing secret. Each step then pairs one
 * queued reply with one API call and awaits it before the next. The endpoints disagree on success:
 * the session id succeeds on code 1, while the VIP query and the token succeed on code 0.
 */
package com.tortatix.vipimsdk.core;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.wellevia.chat.net.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class ImApiClientTest {
    @Rule
    public final MockWebServer server = new MockWebServer();
    /**
     * One singleton serves every test, so per-test state comes only through the holder rebuilt in
     * setUp.
     */
    private final ImApiClient api = ImApiClient.getInstance();
    private DeviceIdHolder holder;

    @Before
    public void setUp() {
        // both example hosts go to the loopback server
        HttpClient.setBaseUrl(server.url("/").toString());
        Context context = RuntimeEnvironment.getApplication();
        // ANDROID_ID is written before the holder is constructed so the holder is built with
        // "dev-1".
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        holder = new DeviceIdHolder(context);
        holder.appId = 7;
        holder.userId = "u9";
        holder.roleInfo = new DeviceIdHolder.RoleInfo("s1", "r1");
        holder.sdkToken = "tok";
        holder.accountDeviceId = "acc";
        holder.platformId = "p1";
        holder.signSecret = "SECRET";
        DeviceIdHolder.current = holder;
    }

    @After
    public void tearDown() {
        // Clears the base URL so later tests do not point at a server that has shut down.
        HttpClient.setBaseUrl(null);
    }

    /**
     * Queues one body and returns a fresh Outcome; the server serves responses in the order they
     * were queued.
     */
    private Outcome<String> reply(String body) {
        server.enqueue(new MockResponse().setBody(body));
        return new Outcome<>();
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, the form the sign parameter is compared in.
     */
    private static String md5(String s) {
        return ByteString.encodeUtf8(s).md5().hex();
    }

    @Test
    public void sessionIdIsSignedAndStoredOnCodeOneOnly() throws Exception {
        Outcome<String> ok = reply("{\"code\":1,\"data\":\"sess-5\"}");
        api.getImSessionId(ok);
        assertEquals("sess-5", ok.await().value);
        assertEquals("sess-5", holder.sessionId);
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("/gsPlayerInfo/getImChatSessionId", url.encodedPath());
        // This signature covers the four parameters in key order as key=value pairs joined by &,
        // with the suffix appended directly after the last value.
        assertEquals(md5("platGameId=7&platUid=u9&roleId=r1&serverId=s1YOUR_SIGN_SECRET"), url.queryParameter("sign"));

        Outcome<String> other = reply("{\"code\":0,\"msg\":\"no role\"}");
        api.getImSessionId(other);
        // Any code other than 1 fails with that same code; a body that is not JSON fails with -1.
        assertEquals(0, other.await().code);
        Outcome<String> bad = reply("oops");
        api.getImSessionId(bad);
        assertEquals(-1, bad.await().code);
    }

    @Test
    public void vipQueryAndTokenMapErrorsThenStoreResults() throws Exception {
        Outcome<String> refused = reply("{\"code\":5,\"message\":\"no vip\"}");
        api.queryVip(refused);
        assertEquals(5, refused.await().code);
        // An HTTP 500 maps to 20005 rather than passing the status through.
        server.enqueue(new MockResponse().setResponseCode(500));
        Outcome<String> down = new Outcome<>();
        api.queryVip(down);
        assertEquals(20005, down.await().code);
        // The roleImId from this reply is what the later token request sends.
        Outcome<String> vip = reply("{\"code\":0,\"result\":{\"roleImId\":\"im-r1\"}}");
        api.queryVip(vip);
        assertEquals(0, vip.await().code);

        Outcome<String> notJson = reply("oops");
        api.getImToken(notJson);
        // getImToken maps an unparsable body to 20004, unlike the -1 from getImSessionId.
        assertEquals(20004, notJson.await().code);
        Outcome<String> token = reply("{\"code\":0,\"result\":{\"token\":\"im-tok\"}}");
        api.getImToken(token);
        assertEquals("im-tok", token.await().value);
        assertEquals("im-tok", holder.imToken);
        // Skips the four earlier requests (three VIP queries and the unparsable token call), so
        // the next request taken is the successful token call.
        for (int i = 0; i < 4; i++) {
            server.takeRequest();
        }
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("im-r1", url.queryParameter("roleImId"));
        // This signature follows a different rule: values only, ordered by parameter name and
        // concatenated with no separator, then holder.signSecret. For a=1 and b=2 it would be
        // md5("12SECRET").
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            sorted.put(name, url.queryParameter(name));
        }
        String sign = sorted.remove("sign");
        assertEquals(md5(String.join("", sorted.values()) + "SECRET"), sign);
    }
}
