/*
 * Shared fixture for the adapter tests. Before each test it starts a loopback server, builds an
 * activity, grants the recording and media permissions, initialises the adapter and points all
 * four of its hosts at the server. After each test it releases the adapter, closes every WebView,
 * drains the main looper and stops the server. Results reach the tests as recorded native calls,
 * and the static helpers spin the main looper until such a call appears. Init must succeed before
 * the host setters run, and teardown idles after closing pages so that queued callbacks run before
 * the server goes away.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.evrivel.host.NativeCalls;
import com.wellevia.activity.web.ActivityWebView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The engine's view of ActivitySDKAdapter: an initialised SDK whose hosts are one loopback server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityFacadeTest {
    protected final MockWebServer server = new MockWebServer();
    protected Activity activity;
    protected String host;

    @Before
    public void setUpHost() throws Exception {
        // Clearing recorded calls first stops callbacks left over from an earlier test from
        // satisfying await.
        NativeCalls.clear();
        server.start();
        // The trailing slash is stripped so host plus a request path such as /api/x forms the full
        // URL.
        host = server.url("").toString().replaceAll("/$", "");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        assertTrue(ActivitySDKAdapter.init(activity, "{\"appId\":\"1\",\"appKey\":\"k\"}"));
        ActivitySDKAdapter.setActivityHost(host);
        ActivitySDKAdapter.setMomentHost(host);
        ActivitySDKAdapter.setBoardMaterialHost(host);
        ActivitySDKAdapter.setCosHost(host);
    }

    @After
    public void tearDownHost() throws Exception {
        ActivitySDKAdapter.unSetup();
        ActivityWebView.closeAll();
        idle();
        server.shutdown();
    }

    // Runs the main looper, where results arrive, until the native call comes.
    static Object[] await(String name) throws InterruptedException {
        // idleUntil gives up silently after its rounds, so the assertNotNull below is what reports
        // a callback that never came.
        idleUntil(() -> NativeCalls.last(name) != null);
        Object[] call = NativeCalls.last(name);
        assertNotNull(name, call);
        // Clearing after every read makes the next await for the same name wait for a new call
        // instead of returning this one.
        NativeCalls.clear();
        return call;
    }

    static void expect(String name, Object... args) throws InterruptedException {
        // Compares every argument in order, the trailing handle included, so boxed types must
        // match exactly: 11L passes where 11 would not.
        assertArrayEquals(name, args, await(name));
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of a 10 ms sleep followed by a looper drain, about three seconds,
        // giving background work time to post its result.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static MockResponse reply(String body) {
        return new MockResponse().setBody(body);
    }

    /**
     * Encodes a blank ARGB bitmap of the given size as PNG bytes for upload tests.
     */
    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // Answers the SDK's system picker with files.
    Intent pick(File... files) throws Exception {
        // Waits for the SDK to launch a picker, then answers it with RESULT_OK and a ClipData
        // holding each file's URI; the first file seeds the clip, so at least one file is
        // required, and the picker intent is returned for inspection.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        return started.intent;
    }

    File file(String name, byte[] data) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }
}
