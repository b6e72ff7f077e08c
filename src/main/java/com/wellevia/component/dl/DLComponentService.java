/*
 * A started service that reads the data Uri of each start intent and turns its host and query into
 * an event. The event goes to onDeeplinkReceived, which subclasses can override. Binding returns
 * null.
 */
package com.wellevia.component.dl;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.wellevia.component.dl.core.DLComponentEvent;

/**
 * Receives deep links as intents with a data Uri and hands each one on as an event.
 */
public class DLComponentService extends Service {
    private static final String TAG = "DLComponent";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent may be null, and an intent with no data Uri or no host is only logged.
        Uri uri = intent != null ? intent.getData() : null;
        if (uri != null && uri.getHost() != null) {
            onDeeplinkReceived(new DLComponentEvent(uri.getHost(), uri.getQuery()));
        } else {
            Log.d(TAG, "no deeplink in " + intent);
        }
        // The system will not recreate the service after killing it unless new start requests are
        // pending.
        return START_NOT_STICKY;
    }

    /**
     * The default handling only logs the event.
     */
    public void onDeeplinkReceived(DLComponentEvent dlComponentEvent) {
        Log.d(TAG, "handled " + dlComponentEvent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
