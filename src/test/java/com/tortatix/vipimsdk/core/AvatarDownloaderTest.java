/*
 * Drives AvatarDownloader against a local mock server and checks what each callback receives. The
 * three queued responses feed, in order, the three calls that reach the server. The last call has
 * a URL with no scheme and sends no request. Each Outcome is awaited before the next call starts,
 * so responses and results cannot interleave.
 */
package com.tortatix.vipimsdk.core;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AvatarDownloaderTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    @Test
    public void downloadsToFileAndReportsOnMainThread() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Replaces any holder left by another test before the first download runs.
        DeviceIdHolder.current = new DeviceIdHolder(app);
        File dir = new File(app.getCacheDir(), "avatars");
        server.enqueue(new MockResponse().setBody("PNG1"));
        server.enqueue(new MockResponse().setBody("PNG1"));
        server.enqueue(new MockResponse().setResponseCode(404));

        Outcome<String> named = new Outcome<>();
        AvatarDownloader.downloadAvatar(server.url("/img/face.png").toString(), dir.getPath(), named);
        // downloadAvatar names the file after the URL's last segment, so /img/face.png becomes
        // face.png inside dir, reported as an absolute path.
        assertEquals(new File(dir, "face.png").getAbsolutePath(), named.await().value);
        // The success callback must arrive on the main looper.
        assertTrue(named.onMain);
        assertEquals("PNG1", new String(Files.readAllBytes(new File(named.value).toPath())));

        Outcome<String> full = new Outcome<>();
        File target = new File(dir, "sub/me.bin");
        // downloadToPath writes to the exact target, including a sub directory the test never
        // creates.
        AvatarDownloader.downloadToPath(server.url("/img/face.png").toString(), target.getPath(), full);
        assertEquals(target.getAbsolutePath(), full.await().value);

        Outcome<String> missing = new Outcome<>();
        AvatarDownloader.downloadAvatar(server.url("/img/gone.png").toString(), dir.getPath(), missing);
        // A 404 reaches onFail with the HTTP status as the code.
        assertEquals(404, missing.await().code);

        Outcome<String> broken = new Outcome<>();
        AvatarDownloader.downloadToPath("no-scheme", target.getPath(), broken);
        // A URL with no scheme fails with 20007.
        assertEquals(20007, broken.await().code);
    }
}
