/*
 * Turns a parameter map into a form body, signs it, and posts it through one shared HttpClient,
 * then relays the outcome to an HttpCallback. On failure it pulls an HTTP status out of the error
 * message, or falls back to -1. appId and appKey come from ChatManager at call time, so a request
 * made before init is sent with null credentials.
 */
package com.wellevia.chat.core;

import com.wellevia.chat.net.Callback;
import com.wellevia.chat.net.HttpClient;
import com.wellevia.chat.net.Request;
import com.wellevia.chat.net.RequestBody;
import com.wellevia.chat.util.Md5Util;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Requests to the chat server: params posted form-encoded, signed with the app's id and key
 * (headers appId and sign = md5(body + appKey)).
 */
public class HttpUtil {
    private static final HttpClient client = new HttpClient.Builder().build();

    public interface HttpCallback {
        void onSuccess(String body);

        void onFail(int code, String message);
    }

    public static void request(String url, Map<String, String> params, final HttpCallback callback) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The '&' goes in only before the second and later pairs, and a null value is
                // encoded as empty. For example, {a=1, b=null} gives "a=1&b=". The pair order
                // follows the map's iteration order.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // An encoding failure is reported at once on the calling thread with code -1, and
            // nothing is sent.
            callback.onFail(-1, e.getMessage());
            return;
        }
        ChatManager manager = ChatManager.getInstance();
        // The sign is computed over exactly the body string that is posted. String.valueOf turns a
        // null appKey into the text "null" rather than throwing.
        Request request = new Request.Builder().url(url)
                .addHeader("appId", manager.getAppId())
                .addHeader("sign", Md5Util.md5(form + String.valueOf(manager.getAppKey())))
                .post(RequestBody.create("application/x-www-form-urlencoded", form.toString()))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(Exception e) {
                // Errors whose message does not start with a status prefix reach the callback as
                // code -1, with the raw message.
                callback.onFail(codeOf(e.getMessage()), e.getMessage());
            }
        });
    }

    // The HTTP status from RealCall's "code:N message:M", else -1.
    private static int codeOf(String message) {
        try {
            // For "code:404 message:Not Found", substring(5, indexOf(' ')) gives "404". A null
            // message, a missing space or a non-numeric code throws a RuntimeException, which is
            // caught and returns -1.
            return message.startsWith("code:") ? Integer.parseInt(message.substring(5, message.indexOf(' '))) : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
