/*
 * Tests that a call queued through HttpClient reports its outcome on the Android main looper, run
 * under Robolectric against a MockWebServer. The three cases are a successful body, an HTTP error
 * status and a refused connection. The private call helper queues one request, then pumps the main
 * looper until the shared results list grows, so each assertion reads the entry that its own call
 * added.
 */
package com.wellevia.chat.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RealCallTest {
    /**
     * Entry n holds the outcome of the nth call in order; a callback that runs off the main looper
     * stores the string "off main" instead, which makes the assertion on that entry fail.
     */
    private final List<Object> results = new ArrayList<>();

    @Test
    public void answersOnTheMainThread() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("a\nb\n"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        String url = server.url("/x").toString();
        // every header pair is sent, a repeated name included; the body's type wins
        call(new Request.Builder().url(url).addHeader("X-A", "1").addHeader("X-A", "2")
                .addHeader("Content-Type", "text/html").post(RequestBody.create("text/plain", "body")).build());
        // The body "a\nb\n" comes back as "ab", so the line breaks are dropped when the response
        // is read.
        assertEquals("ab", results.get(0));
        RecordedRequest r = server.takeRequest();
        assertEquals(Arrays.asList("1", "2"), r.getHeaders().values("X-A"));
        assertEquals(Arrays.asList("text/plain", "body"), Arrays.asList(r.getHeader("Content-Type"), r.getBody().readUtf8()));

        call(new Request.Builder().url(url).build());
        // A 404 goes to onError, not onSuccess, as an exception whose message joins the status
        // code and its text.
        assertEquals("code:404 message:Client Error", ((Exception) results.get(1)).getMessage());
        server.shutdown();
        // With the server shut down the connection fails before any response, and that arrives as
        // an IOException.
        call(new Request.Builder().url(url).build());
        assertTrue(results.get(2) instanceof IOException);
    }

    private void call(Request request) throws Exception {
        int size = results.size();
        new HttpClient.Builder().build().newCall(request).enqueue(new Callback() {
            @Override
            public void onSuccess(String response) {
                results.add(Looper.myLooper() == Looper.getMainLooper() ? response : "off main");
            }

            @Override
            public void onError(Exception e) {
                results.add(Looper.myLooper() == Looper.getMainLooper() ? e : "off main");
            }
        });
        // Under Robolectric the main looper runs only when idled, so this loop drains posted
        // callbacks up to 1000 times with 5 ms sleeps (about 5 s) and ends as soon as a result
        // appears.
        for (int i = 0; i < 1000 && results.size() == size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
