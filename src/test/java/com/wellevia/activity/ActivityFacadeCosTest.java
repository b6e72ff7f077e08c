/*
 * Covers ActivitySDKAdapter's cloud upload, download and content-sealing calls, plus uploads from
 * the media library. It uses the server, host, activity and helpers inherited from
 * ActivityFacadeTest. Each call reports through a named native callback that expect() or await()
 * reads. Queued replies are consumed in call order, and a request count at the end of a test shows
 * which calls never reached the server.
 */
package com.wellevia.activity;

import static com.wellevia.activity.ActivitySDKAdapter.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;


import com.wellevia.activity.open.sub.Media;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class ActivityFacadeCosTest extends ActivityFacadeTest {
    private final byte[] data = "cloud file".getBytes();

    @Test
    public void uploadsChooseThePathByContainerMd5() throws Exception {
        server.enqueue(reply(""));
        // With no container md5 the upload is a plain PUT of the raw bytes to uploadUrl plus
        // fileName. With an empty reply, the reported URL is that upload URL.
        uploadImage(activity, "", data, "img", "a.png", host + "/b/", "", "", 0, 1);
        expect("OnNativeUploadResult", true, host + "/b/a.png", 0, "", 1L);
        RecordedRequest put = server.takeRequest();
        assertEquals("PUT", put.getMethod());
        assertEquals("cloud file", put.getBody().readUtf8());
        assertNull(put.getHeader("x-container-md5"));

        server.enqueue(reply("{\"url\":\"https://cdn/f\"}"));
        // With a container md5 and a matching file md5, the x-container-md5 header is sent and the
        // reported URL comes from the reply's url field.
        uploadFile(activity, "", data, "f", "", host + "/f?sig=1", "c5", Media.md5(data), data.length, 2);
        expect("OnNativeUploadResult", true, "https://cdn/f", 0, "", 2L);
        assertEquals("c5", server.takeRequest().getHeader("x-container-md5"));
        // The file md5 "0123" does not match the data, so the call fails with -2 before any
        // request is sent.
        uploadImage(activity, "", data, "img", "", host + "/b/", "c5", "0123", 0, 3);
        assertEquals(-2, await("OnNativeUploadResult")[2]);

        server.enqueue(reply("{\"token\":\"tk\",\"cover\":\"cv\"}"));
        // With no container md5, the video result carries the cover and the token from the reply.
        uploadVideo(activity, "", data, "v", "", host + "/v.mp4", "", "", 0, 4);
        expect("OnNativeUploadVideoResult", true, "cv", "tk", 0, "", 4L);
        server.enqueue(reply("{\"cover\":\"cv\"}"));
        // With a container md5 the reply has no token, and the second value falls back to the
        // upload URL.
        uploadVideo(activity, "", data, "v", "", host + "/v.mp4", "c5", "", 0, 5);
        expect("OnNativeUploadVideoResult", true, "cv", host + "/v.mp4", 0, "", 5L);
        // Four requests went out: a.png, f, and the two videos; the image with the mismatched md5
        // sent none.
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void uploadImageListStopsAtANonObject() throws Exception {
        server.enqueue(reply(""));
        // The second element, 5, is not an object, so processing stops after the first upload and
        // the trailing {} is never tried.
        uploadImageList(activity, "[{\"filePath\":\"p\",\"businessType\":\"b\",\"uploadUrl\":\"" + host + "/i1\"},5,{}]",
                new byte[][]{data, data, data}, 6);
        JSONArray results = new JSONArray((String) await("OnUploadImageListResult")[0]);
        assertEquals(1, results.length());
        assertEquals(host + "/i1", results.getJSONObject(0).getString("url"));
        assertEquals(0, results.getJSONObject(0).getInt("code"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void downloadsSignatureCancelAndClearCache() throws Exception {
        server.enqueue(reply("image"));
        // The query w=10 is appended to the URL, and the file lands in a directory named p.
        downloadImage(activity, host + "/img.png", "b", "a.png", "w=10", "p", "", 7);
        Object[] result = await("OnNativeDownloadResult");
        File file = new File((String) result[1]);
        assertEquals("p", file.getParentFile().getName());
        assertEquals("image", new String(Files.readAllBytes(file.toPath())));
        assertEquals("10", server.takeRequest().getRequestUrl().queryParameter("w"));

        server.enqueue(reply("doc"));
        File target = new File(activity.getFilesDir(), "doc.txt");
        // The JSON parameters become query parameters, the signature goes out as the Authorization
        // header, and the body is written to the exact target path.
        downloadFileWithSignature(activity, "{\"t\":\"1\"}", "SIGN", host + "/doc", "b", "", "", target.getPath(), 8);
        expect("OnNativeDownloadBySignatureResult", true, target.getPath(), 0, "", 8L);
        RecordedRequest request = server.takeRequest();
        assertEquals("SIGN", request.getHeader("Authorization"));
        assertEquals("1", request.getRequestUrl().queryParameter("t"));

        // 200000 bytes at 1024 bytes per 50 ms take about ten seconds (196 chunks), long enough to
        // cancel in the middle of the transfer.
        server.enqueue(reply(new String(new char[200000])).throttleBody(1024, 50, TimeUnit.MILLISECONDS));
        downloadVideo(activity, host + "/v.mp4", "b", "", "", "", 9);
        // Waiting for the request ensures the download has started before it is cancelled.
        server.takeRequest();
        cancelDownloadTask(host + "/v.mp4");
        // A cancelled download reports -5.
        assertEquals(-5, await("OnNativeDownloadResult")[2]);
        // clearCache returns 0 and removes the image downloaded earlier in this test.
        assertEquals(0, clearCache());
        assertFalse(file.exists());
    }

    @Test
    public void contentWithDataAndPath() throws Exception {
        // With false, the data is sealed with the key; the output must not contain the plain text.
        getContentWithFileData(activity, data, "key", false, 10);
        byte[] sealed = (byte[]) await("OnGetFileContentDataResult")[3];
        assertFalse(new String(sealed).contains("cloud"));
        getContentWithFileData(activity, sealed, "key", true, 11);
        Object[] opened = await("OnGetFileContentDataResult");
        assertArrayEquals(data, (byte[]) opened[3]);
        // Opening returns the original bytes and their md5.
        assertEquals(Media.md5(data), opened[1]);
        getContentWithFileData(activity, new byte[0], "key", true, 12);
        // Empty input fails with -1 in the fifth field.
        assertEquals(-1, await("OnGetFileContentDataResult")[4]);

        File file = file("sealed", sealed);
        getContentWithFilePath(activity, file.getPath(), "key", true, 13);
        Object[] path = await("OnGetFileContentPathResult");
        // The path variant reports the opened length and writes the bytes to a new file, whose
        // path it returns.
        assertEquals((long) data.length, path[2]);
        assertArrayEquals(data, Files.readAllBytes(new File((String) path[3]).toPath()));
        getContentWithFilePath(activity, "", "key", true, 14);
        assertEquals(-1, await("OnGetFileContentPathResult")[4]);
    }

    @Test
    public void mediaLibraryUploads() throws Exception {
        File image = file("pic.png", data);
        server.enqueue(reply(""));
        // Each media-library call opens a chooser that pick() answers. The picked file's name
        // becomes the last part of the upload path, under /upload/image, /upload/avatar or
        // /upload/video.
        uploadImagesFromMediaLibrary(activity, 15);
        pick(image);
        Object[] images = await("OnNativeUploadImagesResult");
        assertEquals(true, images[0]);
        // The result lists local copies of the picked files.
        assertArrayEquals(data, Files.readAllBytes(new File(((String[]) images[1])[0]).toPath()));
        assertEquals("/upload/image/pic.png", server.takeRequest().getPath());

        server.enqueue(reply(""));
        uploadAvatarFromMediaLibrary(activity, 16);
        pick(image);
        expect("OnNativeUploadResult", true, host + "/upload/avatar/pic.png", 0, "", 16L);
        server.takeRequest();

        // A 201 status still counts as success, and the reply's cover is reported.
        server.enqueue(reply("{\"cover\":\"c\"}").setResponseCode(201));
        uploadVideoFromMediaLibrary(activity, 17);
        assertEquals("video/*", pick(image).getType());
        expect("OnNativeUploadVideoResult", true, "c", host + "/upload/video/pic.png", 0, "", 17L);
    }
}
