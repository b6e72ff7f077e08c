/*
 * Downloads a file over HTTP GET on the HTTP client's executor and writes it to local storage,
 * then reports either the absolute saved path or a failure code through a value callback. Every
 * result is posted to the main handler held by DeviceIdHolder.current. Both public entry points
 * only queue downloadInternal: one adds the file name taken from the URL path to a folder, and the
 * other writes to the exact path given. Any exception, from a malformed URL to an I/O error,
 * becomes failure code 20007 with the exception message, and the connection is disconnected on
 * every path.
 */
package com.tortatix.vipimsdk.core;

import com.tortatix.vipimsdk.WMKefuValueCallback;
import com.tortatix.vipimsdk.core.util.Logger;
import com.wellevia.chat.net.Util;
import com.wellevia.chat.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AvatarDownloader {

    /**
     * Posts rather than runs inline, so the callback never runs on the downloading worker thread.
     */
    private static void runOnMainThread(Runnable runnable){
        DeviceIdHolder.current.getMainHandler().post(runnable);
    }

    /**
     * Treats savePath as a directory; the saved file name is the last segment of the URL path.
     */
    public static void downloadAvatar(String url, final String savePath, final WMKefuValueCallback<String> call){
        ImApiClient.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                downloadInternal(url, savePath, false, call);
            }
        });
    }

    /**
     * Treats filePath as the complete target file and ignores the name in the URL.
     */
    public static void downloadToPath(String fullUrl, final String filePath, final WMKefuValueCallback<String> call){
        ImApiClient.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                downloadInternal(fullUrl, filePath, true, call);
            }
        });
    }

    private static void downloadInternal(String fullUrl, final String savePath, boolean withName, final WMKefuValueCallback<String> call){
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(fullUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.connect();
            // getFile returns the path together with any query string, so a query such as ?s=1
            // becomes part of the saved name.
            String path = urlConnection.getURL().getFile();
            // lastIndexOf gives -1 when there is no separator, so the +1 keeps the whole string;
            // for "/img/u/42.png" the index is 6 and the name is "42.png".
            String nameSuffix = path.substring(path.lastIndexOf(File.separatorChar) + 1);
            File saveFile;
            if(!withName){
                saveFile = new File(savePath + File.separatorChar + nameSuffix);
            }else{
                saveFile = new File(savePath);
            }
            //创建文件
            FileUtil.createFileIfNotExists(saveFile);
            int code = urlConnection.getResponseCode();
            final String msg = urlConnection.getResponseMessage();
            // Only 2xx counts as success; a 404, for example, reaches the caller as onFail(404,
            // reason phrase) and nothing is read from the body.
            if(code < 200|| code >= 300){
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(null != call){
                            call.onFail(code, msg);
                        }
                    }
                });
                return;
            }
            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            try {
                in = new BufferedInputStream(urlConnection.getInputStream());
                out = new BufferedOutputStream(new FileOutputStream(saveFile));
                // Uses an 8 KB buffer, and read returns -1 at end of stream; only len bytes are
                // written because a read may fill the buffer partly.
                byte[] buffer = new byte[1024 * 8];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // streams are closed before the result is reported
                Util.closeQuietly(in);
                Util.closeQuietly(out);
            }
            // The absolute path is reported, so a relative savePath is resolved against the
            // process working directory.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if(null != call){
                        call.onSuccess(saveFile.getAbsolutePath());
                    }
                }
            });
        } catch (final Exception e) {
            Logger.warning("downloadAvatar error: %s", e.getMessage());
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if(null != call){
                        call.onFail(20007, e.getMessage());
                    }
                }
            });
        }finally {
            // The connection is still null when URL parsing or openConnection threw.
            if(null != urlConnection){
                urlConnection.disconnect();
            }
        }
    }
}
