/*
 * Starts DLEventService under Robolectric with a view intent whose query is a JSON object naming a
 * log folder. A folder under external files is zipped into patcherLogs.zip in the external cache
 * dir and shared through a started ACTION_SEND activity with a FileProvider content URI. A missing
 * folder, or one in internal storage, only logs "file not exist" under the tag patcherDL. Both
 * tests poll every 50 ms, up to 100 times (5 s), instead of checking right after startCommand
 * returns.
 */
package com.wellevia.patcher.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DLEventServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File zip = new File(app.getExternalCacheDir(), "patcherLogs.zip");

    private void deeplink(File logPath) throws Exception {
        // Uri.encode escapes the braces, quotes and slashes, so the whole JSON travels as one
        // opaque query after '?' rather than as key=value pairs.
        String query = new JSONObject().put("logPath", logPath.getPath()).toString();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("game://patchersdk?" + Uri.encode(query)));
        // create() then startCommand with flags 0 and startId 1 runs the service the way a started
        // service is run for this intent.
        Robolectric.buildService(DLEventService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void patcherLinkZipsTheLogFolderAndSharesIt() throws Exception {
        File logs = new File(app.getExternalFilesDir(null), "logs");
        // a.log at the top and sub/b.log one level down check that the zip goes into subfolders
        // and names entries from the folder itself, hence the logs/ prefix.
        new File(logs, "sub").mkdirs();
        Files.write(new File(logs, "a.log").toPath(), "a".getBytes());
        Files.write(new File(logs, "sub/b.log").toPath(), "b".getBytes());
        deeplink(logs);

        Intent share = null;
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(50);
            share = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The authority and the patcher_logs root name must match the declared provider and its
        // paths configuration, or FileProvider cannot build this URI.
        assertEquals(Uri.parse("content://com.evrivel.game.patcherSDK.fileProvider/patcher_logs/patcherLogs.zip"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertEquals(2, zipFile.size());
            assertNotNull(zipFile.getEntry("logs/a.log"));
            assertNotNull(zipFile.getEntry("logs/sub/b.log"));
        }
    }

    @Test
    public void missingOrPrivateFolderOnlyLogs() throws Exception {
        // The first path does not exist; the second, getFilesDir(), exists but is internal
        // storage. Both must be refused.
        deeplink(new File(app.getCacheDir(), "absent"));
        deeplink(app.getFilesDir());
        boolean logged = false;
        for (int i = 0; i < 100 && !logged; i++) {
            Thread.sleep(50);
            // Waits for exactly two such messages, one for each deep link; a share or a zip would
            // then fail the checks below.
            logged = ShadowLog.getLogsForTag("patcherDL").stream().filter(l -> l.msg.equals("file not exist")).count() == 2;
        }
        assertTrue(logged);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(zip.exists());
    }
}
