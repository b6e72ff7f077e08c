package com.evrivel.ue4;

import android.os.Bundle;

import com.evrivel.ue.OneSDKNativeActivity;

/**
 * Stand-in for the engine's game activity: the OneGlobal-enabled NativeActivity, kept in _activity
 * for the code that looks the running game up.
 */
public class GameActivity extends OneSDKNativeActivity {
    static GameActivity _activity;

    // The game's id and key, as the engine's build writes them into its game activity.
    @Override
    protected int getAppId() {
        return 10001;
    }

    @Override
    protected String getAppKey() {
        return "game-one-app-key";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        _activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_activity == this) {
            _activity = null;
        }
    }
}
