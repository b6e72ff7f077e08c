/*
 * Test-side callback that records a value or a failure code and whether it ran on the main thread;
 * await() polls until one of them arrives.
 */
package com.tortatix.vipimsdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortatix.vipimsdk.WMKefuCallback;
import com.tortatix.vipimsdk.WMKefuValueCallback;

/** A VIP callback's result; await() idles the main looper until it comes. */
class Outcome<T> implements WMKefuValueCallback<T>, WMKefuCallback {
    /**
     * volatile because a callback may finish on another thread while await() reads the flag on the
     * test thread.
     */
    volatile boolean done;
    boolean onMain;
    T value;
    int code;
    String msg;

    @Override
    public void onSuccess(T value) {
        this.value = value;
        finish();
    }

    @Override
    public void onSuccess() {
        finish();
    }

    @Override
    public void onFail(int code, String msg) {
        this.code = code;
        this.msg = msg;
        finish();
    }

    private void finish() {
        onMain = Looper.myLooper() == Looper.getMainLooper();
        done = true;
    }

    Outcome<T> await() throws InterruptedException {
        // Runs at most 500 rounds of idling and 10 ms sleeps, about five seconds; idling runs the
        // callbacks posted to the main looper.
        for (int i = 0; i < 500 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no result", done);
        return this;
    }
}
