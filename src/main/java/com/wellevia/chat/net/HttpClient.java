/*
 * Holds a shared cached thread pool and a main-thread Handler for calls to run on and report
 * through. It also keeps a process-wide base URL that Request applies to every URL when it is
 * built. Request stores the already rebased URL, so setBaseUrl must run before a Request is built
 * for the new base to apply. Both timeouts are fixed at 15 seconds.
 */
package com.wellevia.chat.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs calls on its executor; results come back through the main handler.
 */
public class HttpClient {
    private static volatile String baseUrl;

    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient() {
    }

    /**
     * The one setting for where requests go: when set (scheme://host:port), every request's
     * scheme and host are replaced by it; null sends requests as written.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    static String rebase(String url) {
        // The volatile field is read once, so the null check and the concatenation use the same
        // value.
        String base = baseUrl;
        int start = url.indexOf("://");
        if (base == null || start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return base + url.substring(end);
    }

    public Call newCall(Request request) {
        return RealCall.newCall(this, request);
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public int connectTimeout() {
        return 15000;
    }

    public int readTimeout() {
        return 15000;
    }

    public static class Builder {
        public HttpClient build() {
            return new HttpClient();
        }
    }
}
