/*
 * On any broadcast, looks up the game activity and starts its class again with REORDER_TO_FRONT,
 * so an existing instance moves to the front instead of a second copy being created. When no game
 * activity is found, it only logs.
 */
package com.wellevia.keepalive;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellevia.component.notification.NotificationLogger;

/**
 * A tap on the keep-alive notification brings the game activity to the front.
 */
public class ForegroundServiceNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Activity game = GameActivityFinder.getGameActivity();
        if (game == null) {
            NotificationLogger.INSTANCE.info("no game activity to bring to front");
            return;
        }
        Intent front = new Intent(context, game.getClass());
        // NEW_TASK is required because a receiver's context is not an activity.
        front.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(front);
    }
}
