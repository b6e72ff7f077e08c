package com.wellevia.keepalive;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.component.notification.NotificationLogger;

public class OnePixelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);

        ActivityTracker.getInstance().setOnePixelActivity(this);

        NotificationLogger.INSTANCE.debug("onCreate");
    }

    protected void onResume() {
        super.onResume();
        NotificationLogger.INSTANCE.debug("onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        NotificationLogger.INSTANCE.debug("onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        NotificationLogger.INSTANCE.debug("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotificationLogger.INSTANCE.debug("onStop");
    }

    protected void onDestroy() {
        super.onDestroy();
        NotificationLogger.INSTANCE.debug("onDestroy");
    }
}
