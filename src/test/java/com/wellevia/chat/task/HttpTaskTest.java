/*
 * Tests that TaskQueue.getDefault() runs HttpTask entries in order, retries failed ones, reports a
 * task that keeps failing through onFail, and keeps going after a task that has no callback.
 * MockWebServer answers requests in the order they arrive, so the status array below also fixes
 * the expected request order.
 */
package com.wellevia.chat.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellevia.chat.core.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

    @Test
    public void retriesThenFailsAndTheQueueMovesOn() throws Exception {
        MockWebServer server = new MockWebServer();
        // served in the queue's order: a, b, ok, then the retries of a and b
        for (int code : new int[]{500, 500, 200, 500, 500, 500, 500}) {
            server.enqueue(new MockResponse().setResponseCode(code).setBody("done"));
        }
        server.start();
        // The polling loop reads this list while the task callbacks add to it.
        List<String> results = new CopyOnWriteArrayList<>();
        HttpUtil.HttpCallback callback = new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                results.add(body);
            }

            @Override
            public void onFail(int code, String message) {
                results.add(code + " " + message);
            }
        };
        // a retried task goes to the back; the one without a callback must still free the queue
        TaskQueue.getDefault().add(new HttpTask(server.url("/a").toString(), new HashMap<>(), null));
        TaskQueue.getDefault().add(new HttpTask(server.url("/b").toString(), new HashMap<>(), callback));
        TaskQueue.getDefault().add(new HttpTask(server.url("/ok").toString(), new HashMap<>(), callback));
        // Two results are expected: "done" from ok and the final failure of b; a has no callback,
        // so its failure adds nothing.
        for (int i = 0; i < 1000 && results.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The success of ok comes first because the retries of b are queued behind it; the failure
        // text has the "code:… message:…" form built from the status.
        assertEquals(Arrays.asList("done", "500 code:500 message:Server Error"), results);
        // Seven requests: one each for a, b and ok, plus the four retries that a and b share.
        assertEquals(7, server.getRequestCount());
        server.shutdown();
    }
}
