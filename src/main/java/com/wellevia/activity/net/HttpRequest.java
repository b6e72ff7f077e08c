/*
 * Collects a url, method, params and headers, then execute runs call on a shared thread pool and
 * posts the body or the exception to the main looper. call opens the connection, applies 15-second
 * timeouts and the headers, writes the form body for POST, treats any status outside 2xx as an
 * IOException and reads the whole response as UTF-8.
 */
package com.wellevia.activity.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP call over HttpURLConnection on a background thread. POST sends the params form-encoded;
 * GET sends none (the url carries the query). The callback runs on the main thread.
 */
public class HttpRequest {

    public enum Method {
        GET, POST
    }

    /**
     * Shared by all requests; a cached pool starts threads as needed, so concurrent calls are not
     * queued behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Method method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpRequest(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Null keys or values are dropped silently; a repeated key replaces the earlier value but
     * keeps its first position.
     */
    public void addParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public void addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    /**
     * Returns at once; a null callback still sends the request and drops the result. Success and
     * failure are both posted, so the callback never runs on the worker thread.
     */
    public void execute(final HttpCallback<String> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = call();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private String call() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            // Headers must be set before getOutputStream or getResponseCode connects, after which
            // setRequestProperty throws.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method == Method.POST) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Example: params a=1 and b="x y" encode to a=1&b=x+y, since URLEncoder turns
                    // spaces into plus signs.
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                byte[] bytes = form.toString().getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type they gave.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(bytes);
                os.close();
            }
            // A 404 throws IOException("HTTP 404") before any body is read.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // Bytes are gathered first and decoded once, so multibyte characters split across
            // reads stay whole.
            return out.toString("UTF-8");
        } finally {
            // Disconnect runs on every path, including after the status exception.
            conn.disconnect();
        }
    }
}
