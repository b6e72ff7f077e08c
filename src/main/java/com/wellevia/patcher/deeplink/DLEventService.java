/*
 * Handles deep links whose host is "patchersdk": the query is parsed as JSON, the folder named by
 * logPath is zipped into the external cache and offered to other apps through an ACTION_SEND
 * intent. The work runs on a new thread, and super.onDeeplinkReceived is called right away without
 * waiting for it.
 */
package com.wellevia.patcher.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.wellevia.component.dl.DLComponentService;
import com.wellevia.component.dl.core.DLComponentEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class DLEventService extends DLComponentService {

    private static String TAG = "patcherDL";

    @Override
    public void onDeeplinkReceived(final DLComponentEvent dlComponentEvent) {
        Log.d(TAG, "onDeeplinkReceived" + dlComponentEvent.toString());

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (dlComponentEvent.host.equals("patchersdk")) {
                        // The query must itself be a JSON object; a missing logPath makes
                        // getString throw, which the catch below logs.
                        JSONObject jsonObject = new JSONObject(dlComponentEvent.query);
                        String logPath = jsonObject.getString("logPath");
                        // Canonicalizing resolves ".." and symbolic links before the prefix check,
                        // so a path that climbs out of the app folder cannot pass it.
                        File file = new File(logPath).getCanonicalFile();
                        // Only a folder inside the app's external storage is shared.
                        String appExternalDir = getExternalFilesDir(null).getParentFile().getCanonicalPath() + File.separator;
                        if (file.exists() && file.isDirectory() && file.getPath().startsWith(appExternalDir)) {
                            // The archive name is fixed, so every request overwrites the previous
                            // zip.
                            File outputFile = new File(getExternalCacheDir(), "patcherLogs.zip");
                            try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                                 ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream)) {
                                zipDirectory(file, file.getName(), zipOutputStream);
                            }

                            // The content URI plus FLAG_GRANT_READ_URI_PERMISSION lets the
                            // receiving app read the zip without storage permission; the authority
                            // must match a FileProvider declared for this package.
                            Uri uri = FileProvider.getUriForFile(DLEventService.this, getPackageName() + ".patcherSDK.fileProvider", outputFile);
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("application/octet-stream");
                            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // NEW_TASK is required because the activity is started from a Service
                            // context, not from an Activity.
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(sendIntent);
                        } else {
                            Log.d(TAG, "file not exist");
                        }
                    }
                } catch (Exception e) {
                    // Every failure, including a null external directory or an IOException while
                    // zipping, ends here as a warning and nothing is shared.
                    Log.w(TAG, e.toString());
                }
            }
        }).start();

        super.onDeeplinkReceived(dlComponentEvent);
    }

    /**
     * Recursively stores each regular file under its path below the root: a root "logs" holding
     * a.txt and d/b.txt gives entries logs/a.txt and logs/d/b.txt; empty directories produce no
     * entry.
     */
    private void zipDirectory(File folder, String parentFolder, ZipOutputStream zos) throws IOException {
        for (File file : folder.listFiles()) {
            if (!file.isDirectory()) { // 如果是文件
                try (FileInputStream input = new FileInputStream(file)) {
                    ZipEntry zipEntry = new ZipEntry(parentFolder + "/" + file.getName());
                    zos.putNextEntry(zipEntry);
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    while ((len = input.read(buffer)) > 0) {
                        zos.write(buffer, 0, len);
                    }
                    zos.closeEntry();
                }
            } else { // 如果是文件夹
                zipDirectory(file, parentFolder + "/" + file.getName(), zos);
            }
        }
    }
}
