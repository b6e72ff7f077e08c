/*
 * Keeps every shown page in a static list from the moment its main-thread creation runs until its
 * dismiss listener removes it, and lookups walk that list newest first. JavaScript calls and
 * native requests are both moved to the main thread before they touch a page. Every close goes
 * through dismiss, which removes the page, destroys its WebView and reports the stored close data.
 * Any new close path should therefore set closeData first and then call dismiss.
 */
package com.wellevia.activity.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.ActivityAgent;
import com.wellevia.activity.manager.SdkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity page screen: a full-screen Dialog holding a WebView on the given activity. Pages
 * reach native through the JavaScript object "ActivityBridge".
 * Entry points (any thread; the work runs on the main thread):
 * - open(activity, activityId, url, listener): shows the page; false without a live activity.
 * - evaluate(activityId, script, callback): runs script in that page ("" = the top one); false when
 *   none is open.
 * - openedCount(): pages open now. closeAll(): closes every page.
 * Page side: ActivityBridge.postMessage(data) goes to ActivityAgent's JS action listener;
 * ActivityBridge.finish(data) gives PageListener.onFinish(data) and closes the page;
 * ActivityBridge.close(data) closes it. Every close reports to ActivityAgent's web close listener
 * (data "" when closed from native or by back).
 */
public class ActivityWebView extends Dialog {

    /** Page events; override what is needed. */
    public static class PageListener {
        public void onLoaded() {
        }

        public void onFinish(String data) {
        }
    }

    /**
     * Ordered oldest to newest. It is added to and removed from on the main thread, but
     * openedCount and find read it on the caller's thread.
     */
    private static final List<ActivityWebView> OPENED = new ArrayList<>();

    private final String activityId;
    private final PageListener listener;
    private final WebView webView;
    /**
     * Starts empty so that closes from native or the back key report ""; finish and close
     * overwrite it just before dismiss.
     */
    private String closeData = "";
    /**
     * Makes onLoaded fire for the first finished page load only, not for later navigations inside
     * the WebView.
     */
    private boolean loaded;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private ActivityWebView(Activity activity, String activityId, String url, PageListener listener) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // A null id becomes "", and such a page is reachable only through an empty-id lookup while
        // it is the top page.
        this.activityId = activityId == null ? "" : activityId;
        // A no-op listener stands in for null, so the callbacks need no null checks.
        this.listener = listener == null ? new PageListener() : listener;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "ActivityBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (!loaded) {
                    loaded = true;
                    ActivityWebView.this.listener.onLoaded();
                }
            }
        });
        setContentView(webView);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs for every close path, so OPENED stays in step no matter who dismissed the
                // page.
                OPENED.remove(ActivityWebView.this);
                webView.destroy();
                ActivityAgent.getInstance().dispatchWebClose(closeData);
            }
        });
        webView.loadUrl(url);
    }

    public static boolean open(final Activity activity, final String activityId, final String url, final PageListener listener) {
        // Only these checks decide the result. True means the page was queued for the main thread;
        // it joins OPENED only when that work runs.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return false;
        }
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ActivityWebView page = new ActivityWebView(activity, activityId, url, listener);
                OPENED.add(page);
                page.show();
            }
        });
        return true;
    }

    public static boolean evaluate(String activityId, final String script, final ValueCallback<String> callback) {
        // The page is chosen now, on the caller's thread, while the script runs later;
        // evaluateJavascript delivers its result to the callback on the main thread.
        final ActivityWebView page = find(activityId);
        if (page == null) {
            return false;
        }
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                page.webView.evaluateJavascript(script, callback);
            }
        });
        return true;
    }

    public static int openedCount() {
        return OPENED.size();
    }

    public static void closeAll() {
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy because each dismiss removes its page from OPENED through
                // the dismiss listener.
                for (ActivityWebView page : new ArrayList<>(OPENED)) {
                    page.dismiss();
                }
            }
        });
    }

    private static ActivityWebView find(String activityId) {
        // Walking back from the end returns the most recent match: with duplicate ids the newest
        // page wins, and an empty id picks the top page.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(activityId) || activityId.equals(OPENED.get(i).activityId)) {
                return OPENED.get(i);
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history and closes the dialog only when there is
        // none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }

    // Called by the page on a WebView thread; handled on the main thread.
    public class Bridge {
        @JavascriptInterface
        public void postMessage(final String data) {
            SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ActivityAgent.getInstance().dispatchJsAction(activityId, data);
                }
            });
        }

        @JavascriptInterface
        public void finish(final String data) {
            SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // onFinish runs before closeData is set and before the page closes, so the
                    // listener sees the page still open.
                    listener.onFinish(data);
                    closeData = data == null ? "" : data;
                    dismiss();
                }
            });
        }

        @JavascriptInterface
        public void close(final String data) {
            SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike finish, close never calls PageListener.onFinish.
                    closeData = data == null ? "" : data;
                    dismiss();
                }
            });
        }
    }
}
