/*
 * Uploads files, images and videos with HTTP PUT, downloads with GET into the app cache, encrypts
 * or decrypts content with AES, and lets the user pick media that is then uploaded to the wos
 * domain. Every upload goes through put(), which returns a Put holding a code and the parsed
 * reply. The public callbacks differ only in which Put fields they report. Network work runs
 * inside Media.background, and results come back through Media.runOnMain. Running downloads share
 * a boolean[] cancel flag through the downloads map, which cancelDownloadTask sets and the read
 * loop checks.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadImageResult;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithFilePathCallback;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadImageListCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.manager.SdkEnvironment;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cloud files: uploads PUT the bytes to the given url (a url ending in "/" gets the file name),
 * downloads GET into the cache; the media-library uploads go to the wos domain. Results on the
 * main thread; codes -2 bad input, -3 network, -5 cancelled, -6 no permission.
 */
public class CosAPI {

    private static class Holder {
        static final CosAPI INSTANCE = new CosAPI();
    }

    public static CosAPI getInstance() {
        return Holder.INSTANCE;
    }

    // cancel flags of running downloads, by url and by target path
    private final Map<String, boolean[]> downloads = new ConcurrentHashMap<>();

    private CosAPI() {
    }

    // One finished upload.
    private static class Put {
        /**
         * 0 means success. Otherwise it holds one of the codes in the class comment, or the error
         * code from the picker paths.
         */
        int code;
        String msg = "";
        String url = "";
        String key = "";
        JSONObject reply = new JSONObject();
    }

    /**
     * Never throws: each failure is turned into a code. IOException gives -3, and anything else,
     * such as bad input or an unparsable reply, gives -2.
     */
    private Put put(CosUploadBean bean, String containerMd5) {
        Put put = new Put();
        try {
            // In-memory bytes win over filePath. An empty array counts as absent, so the file is
            // read instead.
            byte[] data = bean.data != null && bean.data.length > 0 ? bean.data
                    : TextUtils.isEmpty(bean.filePath) ? null : Media.read(new File(bean.filePath));
            if (data == null || TextUtils.isEmpty(bean.uploadUrl)) {
                throw new IllegalArgumentException("no data or upload url");
            }
            // The MD5 of the bytes actually sent. It goes in the header, is checked against
            // signature beans, and serves as a fallback file name.
            String md5 = Media.md5(data);
            // Flat list of alternating header names and values, handed to Media.http as an array.
            List<String> headers = new ArrayList<>();
            if (bean instanceof CosUploadSignatureBean) {
                CosUploadSignatureBean sign = (CosUploadSignatureBean) bean;
                // A signature bean states the expected size and MD5. Either value is checked only
                // when it is set, and the MD5 check ignores case. A mismatch is bad input, code
                // -2.
                if (sign.contentLength > 0 && sign.contentLength != data.length
                        || !TextUtils.isEmpty(sign.contentMD5) && !sign.contentMD5.equalsIgnoreCase(md5)) {
                    throw new IllegalArgumentException("content length or MD5 does not match");
                }
                headers.add("x-container-md5");
                headers.add(containerMd5);
            }
            headers.add("x-content-md5");
            headers.add(md5);
            String target = bean.uploadUrl;
            int query = target.indexOf('?');
            // Only the part before '?' decides whether a file name is appended, and the query is
            // attached again afterwards.
            String path = query < 0 ? target : target.substring(0, query);
            if (path.endsWith("/")) {
                // The file name comes from customFileName first, then the file's own name, then
                // the MD5 of the data.
                String name = !TextUtils.isEmpty(bean.customFileName) ? bean.customFileName
                        : !TextUtils.isEmpty(bean.filePath) ? new File(bean.filePath).getName() : md5;
                path += URLEncoder.encode(name, "UTF-8");
                target = path + (query < 0 ? "" : target.substring(query));
            }
            String reply = new String(Media.http("PUT", target, data, headers.toArray(new String[0])), "UTF-8").trim();
            // Only a reply that looks like a JSON object is parsed. Any other body leaves reply as
            // an empty object, so the defaults below apply.
            if (reply.startsWith("{")) {
                put.reply = new JSONObject(reply);
            }
            // Without a "url" in the reply, the url is the upload path without its query.
            put.url = put.reply.optString("url", path);
            put.key = put.reply.optString("key", new URL(put.url).getPath().substring(1));
        } catch (IOException e) {
            put.code = -3;
            put.msg = String.valueOf(e.getMessage());
        } catch (Exception e) {
            put.code = -2;
            put.msg = String.valueOf(e.getMessage());
        }
        return put;
    }

    private interface Done {
        void done(Put put);
    }

    /**
     * put runs inside Media.background, and done receives the result through Media.runOnMain.
     */
    private void upload(final CosUploadBean bean, final String containerMd5, final Done done) {
        Media.background(new Runnable() {
            @Override
            public void run() {
                final Put put = put(bean, containerMd5);
                Media.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        done.done(put);
                    }
                });
            }
        });
    }

    public void uploadImage(Context context, final CosUploadBean bean, final ICosUploadParamCallback callback) {
        upload(bean, null, new Done() {
            @Override
            public void done(Put put) {
                if (put.code == 0) {
                    callback.onSuccess(bean.businessType, put.url, put.key);
                } else {
                    callback.onFail(bean.businessType, put.code, put.msg);
                }
            }
        });
    }

    public void uploadFile(Context context, CosUploadBean bean, ICosUploadCallback callback) {
        // A null containerMd5 is harmless here, because the container header is added only for
        // signature beans.
        uploadSignatureFile(context, null, bean, callback);
    }

    public void uploadSignatureImage(Context context, String containerMd5, CosUploadSignatureBean bean, ICosUploadCallback callback) {
        uploadSignatureFile(context, containerMd5, bean, callback);
    }

    public void uploadSignatureFile(Context context, String containerMd5, final CosUploadBean bean, final ICosUploadCallback callback) {
        upload(bean, containerMd5, new Done() {
            @Override
            public void done(Put put) {
                if (put.code == 0) {
                    callback.onSuccess(bean.businessType, put.url);
                } else {
                    callback.onFail(bean.businessType, put.code, put.msg);
                }
            }
        });
    }

    /** The service may answer {token, cover}; without them the token is the url. */
    public void uploadVideo(Context context, final CosUploadBean bean, final ICosUploadVideoParamCallback callback) {
        upload(bean, null, new Done() {
            @Override
            public void done(Put put) {
                if (put.code == 0) {
                    // token falls back to the url. cover falls back to "", since optString without
                    // a default returns an empty string.
                    callback.onSuccess(bean.businessType, put.reply.optString("token", put.url), put.reply.optString("cover"), put.key);
                } else {
                    callback.onFail(bean.businessType, put.code, put.msg);
                }
            }
        });
    }

    public void uploadSignatureVideo(Context context, String containerMd5, final CosUploadSignatureBean bean, final ICosUploadVideoCallback callback) {
        upload(bean, containerMd5, new Done() {
            @Override
            public void done(Put put) {
                if (put.code == 0) {
                    callback.onSuccess(bean.businessType, put.url, put.reply.optString("cover"));
                } else {
                    callback.onFail(bean.businessType, put.code, put.msg);
                }
            }
        });
    }

    /** One after another; every image gets its own result. */
    public void uploadImageList(final Context context, final List<CosUploadBean> beans, final ICosUploadImageListCallback callback) {
        Media.background(new Runnable() {
            @Override
            public void run() {
                final List<CosUploadImageResult> results = new ArrayList<>();
                // The images are uploaded one after another on one background task. A failure does
                // not stop the loop, and the results keep the input order.
                for (CosUploadBean bean : beans) {
                    Put put = put(bean, null);
                    CosUploadImageResult result = new CosUploadImageResult();
                    result.filePath = bean.filePath;
                    result.businessType = bean.businessType;
                    result.url = put.url;
                    result.key = put.key;
                    result.code = put.code;
                    result.msg = put.msg;
                    results.add(result);
                }
                Media.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(results);
                    }
                });
            }
        });
    }

    public void downloadImage(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        // The three unsigned downloads are identical. They pass no signature params and no
        // Authorization value.
        download(context, null, null, bean, callback);
    }

    public void downloadFile(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, null, null, bean, callback);
    }

    public void downloadVideo(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, null, null, bean, callback);
    }

    public void downloadSignatureImage(Context context, String paramsJson, String urlSign, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, paramsJson, urlSign, bean, callback);
    }

    public void downloadSignatureFile(Context context, String paramsJson, String urlSign, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, paramsJson, urlSign, bean, callback);
    }

    public void downloadSignatureVideo(Context context, String paramsJson, String urlSign, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, paramsJson, urlSign, bean, callback);
    }

    /**
     * The cut rule and the signature params (a JSON object) go into the query, urlSign into the
     * Authorization header. Success gives the local path as key (receive type 0) and the bytes.
     */
    private void download(final Context context, final String paramsJson, final String urlSign, final CosDownloadBean bean, final ICosDownloadCallback callback) {
        Media.background(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = "";
                byte[] data = null;
                String path = "";
                // One flag object is registered under both the url and the local path, so
                // cancelDownloadTask accepts either key.
                boolean[] cancel = {false};
                try {
                    if (TextUtils.isEmpty(bean.url)) {
                        throw new IllegalArgumentException("no url");
                    }
                    StringBuilder url = new StringBuilder(bean.url);
                    if (!TextUtils.isEmpty(bean.cutRule)) {
                        url.append(url.indexOf("?") < 0 ? '?' : '&').append(bean.cutRule);
                    }
                    if (!TextUtils.isEmpty(paramsJson)) {
                        JSONObject params = new JSONObject(paramsJson);
                        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            // Every key and value is URL-encoded. For example, {"s":"x y"} adds
                            // "s=x+y".
                            url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(key, "UTF-8"))
                                    .append('=').append(URLEncoder.encode(params.optString(key), "UTF-8"));
                        }
                    }
                    String name = !TextUtils.isEmpty(bean.customFileName) ? bean.customFileName : Uri.parse(bean.url).getLastPathSegment();
                    // filePath wins. Otherwise the file goes to cache/cos/<pathPrefix>/<name>, and
                    // the MD5 of the url is used when the url has no last path segment.
                    File file = !TextUtils.isEmpty(bean.filePath) ? new File(bean.filePath)
                            : new File(new File(Media.cache(context, "cos"), bean.pathPrefix == null ? "" : bean.pathPrefix), name == null ? Media.md5(bean.url.getBytes()) : name);
                    path = file.getPath();
                    downloads.put(bean.url, cancel);
                    downloads.put(path, cancel);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                    // Waits up to 15 s to connect and 30 s between reads. A timeout is an
                    // IOException, so it reports -3.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (!TextUtils.isEmpty(urlSign)) {
                        conn.setRequestProperty("Authorization", urlSign);
                    }
                    try {
                        // Any status outside 200 to 299 becomes an IOException, so it reports -3.
                        if (conn.getResponseCode() / 100 != 2) {
                            throw new IOException("HTTP " + conn.getResponseCode());
                        }
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        int n;
                        // The cancel flag is checked before each 8 KB read. A cancel takes effect
                        // at the next chunk, and the data read so far is discarded.
                        while (!cancel[0] && (n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                        data = out.toByteArray();
                    } finally {
                        conn.disconnect();
                    }
                    // A cancelled download writes nothing and reports -5.
                    if (cancel[0]) {
                        code = -5;
                        msg = "download cancelled";
                    } else if (bean.receiveType == 0) {
                        file.getParentFile().mkdirs();
                        Media.write(file, data);
                    }
                } catch (IOException e) {
                    code = -3;
                    msg = String.valueOf(e.getMessage());
                } catch (Exception e) {
                    code = -2;
                    msg = String.valueOf(e.getMessage());
                }
                // ConcurrentHashMap does not accept a null key, so a null url is swapped for "".
                // path is still "" when the failure came before it was set.
                downloads.remove(bean.url == null ? "" : bean.url);
                downloads.remove(path);
                final int fCode = code;
                final String fMsg = msg;
                final byte[] fData = data;
                // Receive type 0 reports the local path, and the other types report the source
                // url.
                final String key = bean.receiveType == 0 ? path : bean.url;
                Media.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (fCode == 0) {
                            callback.onSuccess(bean.businessType, key, fData);
                        } else {
                            callback.onFail(bean.businessType, fCode, fMsg);
                        }
                    }
                });
            }
        });
    }

    /** key: the url or the local path of a running download; it then reports -5. */
    public void cancelDownloadTask(String key) {
        // The null check keeps a null key away from ConcurrentHashMap, which would throw. An
        // unknown or finished key does nothing.
        boolean[] cancel = key == null ? null : downloads.get(key);
        if (cancel != null) {
            cancel[0] = true;
        }
    }

    /** Deletes the downloads kept in the cache. */
    public void clearCache() {
        Context context = SdkEnvironment.getInstance().getContext();
        if (context != null) {
            // Deletes the whole cos cache directory. Media.cache is called again later when a
            // download needs it.
            delete(Media.cache(context, "cos"));
        }
    }

    /**
     * Depth-first, because File.delete cannot remove a directory that still has entries. listFiles
     * returns null for a plain file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * AES with the key given as md5 (32 hex digits, else its MD5): isEncryptData true decrypts
     * data, false encrypts it. Gives the result's MD5 and length.
     */
    public void getContentWithData(Context context, final byte[] data, final String md5, final boolean isEncryptData, final ICosGetEncryptContentWithDataCallback callback) {
        try {
            // Runs on the calling thread. Only the callback goes through Media.runOnMain.
            final byte[] out = crypt(data, md5, isEncryptData);
            Media.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(Media.md5(out), out.length, out);
                }
            });
        } catch (Exception e) {
            // Any failure is reported on the data callback. IOException gives -3 and everything
            // else gives -2, such as a bad key or bad padding.
            fail(callback, null, e);
        }
    }

    /** As getContentWithData, for a file; the result is written to a file in the cache. */
    public void getContentWithFilePath(final Context context, final String filePath, final String md5, final boolean isEncryptData, final ICosGetEncryptContentWithFilePathCallback callback) {
        Media.background(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole file is read into memory, transformed, and written to
                    // cache/content.
                    final byte[] out = crypt(Media.read(new File(filePath)), md5, isEncryptData);
                    // The output file is named by the MD5 of the result, so identical output is
                    // written to the same file again.
                    final File file = new File(Media.cache(context, "content"), Media.md5(out));
                    Media.write(file, out);
                    Media.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(Media.md5(out), out.length, file.getPath());
                        }
                    });
                } catch (Exception e) {
                    fail(null, callback, e);
                }
            }
        });
    }

    private static void fail(final ICosGetEncryptContentWithDataCallback dataCallback, final ICosGetEncryptContentWithFilePathCallback fileCallback, final Exception e) {
        // Exactly one of the two callbacks is non-null, and it chooses where the failure is
        // reported.
        final int code = e instanceof IOException ? -3 : -2;
        Media.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dataCallback != null) {
                    dataCallback.onFail(code, String.valueOf(e.getMessage()));
                } else {
                    fileCallback.onFail(code, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private static byte[] crypt(byte[] data, String md5, boolean decrypt) throws Exception {
        if (TextUtils.isEmpty(md5)) {
            throw new IllegalArgumentException("no key");
        }
        // The key string is used directly when it is 32 hex digits. Otherwise the hex MD5 of its
        // UTF-8 bytes is used, so any text gives a 16-byte key.
        String hex = md5.matches("[0-9a-fA-F]{32}") ? md5 : Media.md5(md5.getBytes("UTF-8"));
        byte[] key = new byte[16];
        // Each pair of hex digits becomes one key byte. For example, "ff" becomes the byte -1.
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        // AES with ECB mode and PKCS5 padding. Decrypting data with the wrong key usually fails on
        // the padding and throws.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    /** Picks images (several) and uploads each to the wos domain; the urls of those that went up. */
    public void chooseImageUpload(final Activity activity, final ICosSelectImgUploadParamCallback callback) {
        // A picker result of null means no permission (-6). An empty list means nothing was picked
        // (-5).
        Media.pickMedia(activity, picker("image/*", true), new Media.Picked() {
            @Override
            public void onPicked(final List<Uri> uris) {
                if (uris == null || uris.isEmpty()) {
                    callback.onFail(uris == null ? -6 : -5, uris == null ? "no permission" : "nothing picked");
                    return;
                }
                Media.background(new Runnable() {
                    @Override
                    public void run() {
                        final List<String> paths = new ArrayList<>();
                        final List<String> urls = new ArrayList<>();
                        Put last = new Put();
                        for (Uri uri : uris) {
                            // The picked items are uploaded one by one. last always holds the most
                            // recent result, whether it succeeded or not.
                            last = uploadPicked(activity, uri, "image");
                            // The cached copy's path, which uploadPicked puts in the reply. It is
                            // "" when copying failed before the path was set.
                            paths.add(last.reply.optString("path"));
                            // Only successful uploads add a url.
                            if (last.code == 0) {
                                urls.add(last.url);
                            }
                        }
                        final Put fLast = last;
                        Media.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // The call fails only when no item went up, and it then reports
                                // the code of the last item tried.
                                if (urls.isEmpty()) {
                                    callback.onFail(fLast.code, fLast.msg);
                                } else {
                                    callback.onSuccess(paths.toArray(new String[0]), urls.toArray(new String[0]));
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public void chooseAvatarUpload(final Activity activity, final ICosUploadParamCallback callback) {
        chooseOne(activity, "image/*", "avatar", new Done() {
            @Override
            public void done(Put put) {
                if (put.code == 0) {
                    callback.onSuccess("avatar", put.url, put.key);
                } else {
                    callback.onFail("avatar", put.code, put.msg);
                }
            }
        });
    }

    public void chooseVideoUpload(final Activity activity, final ICosUploadVideoParamCallback callback) {
        chooseOne(activity, "video/*", "video", new Done() {
            @Override
            public void done(Put put) {
                if (put.code == 0) {
                    callback.onSuccess("video", put.reply.optString("token", put.url), put.reply.optString("cover"), put.key);
                } else {
                    callback.onFail("video", put.code, put.msg);
                }
            }
        });
    }

    /**
     * Picks a single item. Even if the picker returns several, only the first uri is uploaded.
     */
    private void chooseOne(final Activity activity, String type, final String businessType, final Done done) {
        Media.pickMedia(activity, picker(type, false), new Media.Picked() {
            @Override
            public void onPicked(final List<Uri> uris) {
                if (uris == null || uris.isEmpty()) {
                    Put put = new Put();
                    put.code = uris == null ? -6 : -5;
                    put.msg = uris == null ? "no permission" : "nothing picked";
                    done.done(put);
                    return;
                }
                Media.background(new Runnable() {
                    @Override
                    public void run() {
                        final Put put = uploadPicked(activity, uris.get(0), businessType);
                        Media.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                done.done(put);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * ACTION_GET_CONTENT with CATEGORY_OPENABLE asks only for content that can be opened as a
     * stream. The multiple flag lets the user select several items.
     */
    private static Intent picker(String type, boolean multiple) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
    }

    // Copies a picked item into the cache and uploads it to <wos domain>/upload/<type>/.
    private Put uploadPicked(Context context, Uri uri, String businessType) {
        // Failures come back in the Put instead of being thrown. IOException gives -3 and anything
        // else gives -2.
        Put put = new Put();
        try {
            byte[] data = Media.read(context, uri);
            String name = uri.getLastPathSegment();
            // A missing last segment, or one that contains "/", is replaced by the MD5 of the
            // data.
            File file = new File(Media.cache(context, "picked"), name == null || name.contains("/") ? Media.md5(data) : name);
            Media.write(file, data);
            String domain = ConfigAPI.getInstance().getWosDomain();
            CosUploadBean bean = new CosUploadBean.Builder().setFilePath(file.getPath()).setData(data).setBusinessType(businessType)
                    .setUploadUrl(TextUtils.isEmpty(domain) ? "" : domain + "/upload/" + businessType + "/").build();
            put = put(bean, null);
            // The cached path is added to the reply after the upload, so it is also there when the
            // upload itself failed.
            put.reply.put("path", file.getPath());
        } catch (Exception e) {
            put.code = e instanceof IOException ? -3 : -2;
            put.msg = String.valueOf(e.getMessage());
        }
        return put;
    }
}
