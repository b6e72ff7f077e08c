/*
 * Decides whether this launch should proceed, shows an optional splash image, and works out the
 * game activity class and its window options from manifest meta-data before starting that
 * activity. onCreate first finishes at once on a repeat launcher launch into a running task.
 * Otherwise it looks up one of two game activity classes, reads hide-UI, cutout and
 * build-configuration flags, and narrows the cutout choice by OS level and device model. It then
 * builds GameActivityIntent. The game activity is started only from the user-terms agree callback,
 * with any remaining splash time delayed on the main looper. The two static helpers turn resource
 * names into ids for the splash image and fade animations.
 */
package com.evrivel.ue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.OneGlobalSDK;
import com.wellevia.one.global.bean.TermConfig;

/**
 * Built in onCreate but read later by the terms agree callback and the delayed Runnable, so it is
 * kept as a field rather than a local.
 */
public class LaunchActivity extends Activity {
    Intent GameActivityIntent = null;
    /**
     * Everything runs from here, and the game activity is started only asynchronously from the
     * terms callback. When no game class is found, the method logs an error and this activity
     * stays open without finishing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String packageName = getPackageName();
        final PackageManager packageManager = getPackageManager();

        boolean splash = false;
        // if the task is already running and this is a relaunch from the launcher,
        // just finish so the existing task is brought to the foreground
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) 
            && (Intent.ACTION_MAIN.equals(intentAction) )) {
                // Here splash means a duplicate launcher launch. When it is true, nothing below
                // runs: no intent is built and no SDK call is made.
                splash = true;
            }
        }
        if (splash)
        {
            this.finish();
        }
        else
        {
            // Immersive flags go on before any content is set, and they are applied again later
            // for the splash-less path.
            try{
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE);
                boolean bShowSplashBackGroundImage = false;
                // If the meta-data key is missing, getBoolean falls back to false.
                // NameNotFoundException is swallowed, which leaves the window with no splash view.
                ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                bShowSplashBackGroundImage = app.metaData.getBoolean("com.evrivel.ue.LaunchActivity.bShowSplashBackGroundImage",false);
                if(bShowSplashBackGroundImage )
                {
                    ImageView imageView = new ImageView(this);
                    int width = ViewGroup.LayoutParams.MATCH_PARENT;
                    int height = ViewGroup.LayoutParams.MATCH_PARENT;
                    // getDrawableId returns 0 when no drawable with this name exists in the
                    // package.
                    imageView.setImageResource(getDrawableId(this,"splashscreen_landscape"));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                    imageView.setLayoutParams(layoutParams);
                    setContentView(imageView);
                }
            }
            catch (PackageManager.NameNotFoundException e) {
            }
            // bOpenDebug starts true, so debug logging stays on unless a BuildConfiguration value
            // of Shipping is found. bDeviceWihtoutCutout is overwritten below before it is read.
            boolean bUseDisplayCutout = false;
            boolean bOpenDebug = true;
            Class<?> gameActivityClass = null;
            boolean bShouldHideUI = false;
            boolean bDeviceWihtoutCutout = true;
            try {
                // The ue4 class is tried first. If it loads, its meta-data keys decide the flags
                // and the unreal lookup below is skipped.
                gameActivityClass = Class.forName("com.evrivel.ue4.GameActivity");
                ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                bShouldHideUI = false;
                // Each key is read only when present, so an absent key keeps the false default.
                if (bundle.containsKey("com.evrivel.ue4.GameActivity.bShouldHideUI"))
                {
                    bShouldHideUI = bundle.getBoolean("com.evrivel.ue4.GameActivity.bShouldHideUI");
                }
                bUseDisplayCutout = false;
                if (bundle.containsKey("com.evrivel.ue4.GameActivity.bUseDisplayCutout"))
                {
                    bUseDisplayCutout = bundle.getBoolean("com.evrivel.ue4.GameActivity.bUseDisplayCutout");
                }
                if (bundle.containsKey("com.evrivel.ue4.GameActivity.BuildConfiguration")) {
                    // Any value other than exactly Shipping turns debug logging on; Development,
                    // for example, gives true.
                    bOpenDebug = bundle.getString("com.evrivel.ue4.GameActivity.BuildConfiguration").equals("Shipping") ? false :true;
                }
            } catch (ClassNotFoundException e) {
                Log.i("LaunchActivity", "it is not ue4 game");
            } catch (PackageManager.NameNotFoundException e) {
            }

            // This second lookup runs only when the first class failed to load. It does not reset
            // the flags, so absent keys keep the defaults set above.
            if (gameActivityClass == null) {
                try {
                    gameActivityClass = Class.forName("com.evrivel.unreal.GameActivity");
                    ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;

                    if (bundle.containsKey("com.evrivel.unreal.GameActivity.bShouldHideUI")) {
                        bShouldHideUI = bundle.getBoolean("com.evrivel.unreal.GameActivity.bShouldHideUI");
                    }
                    if (bundle.containsKey("com.evrivel.unreal.GameActivity.bUseDisplayCutout")) {
                        bUseDisplayCutout = bundle.getBoolean("com.evrivel.unreal.GameActivity.bUseDisplayCutout");
                    }
                    if (bundle.containsKey("com.evrivel.unreal.GameActivity.BuildConfiguration")) {
                        bOpenDebug = bundle.getString("com.evrivel.unreal.GameActivity.BuildConfiguration").equals("Shipping") ? false : true;
                    }
                } catch (ClassNotFoundException e) {
                    Log.i("LaunchActivity", "it is not ue5 game");
                } catch (PackageManager.NameNotFoundException e) {

                }
            }

            // This repeats the same immersive flag set, applied only when the meta-data asked for
            // hidden UI and the OS is KitKat or newer.
            if (bShouldHideUI) {
                View decorView = getWindow().getDecorView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
                }
            }

            // below Android 11 the cutout is disabled unless the device is listed here
            bDeviceWihtoutCutout = Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
            // The manufacturer and model checks can only clear the flag, which allows a cutout
            // request. On Android 11 and newer the flag is already false. In the third
            // manufacturer branch, the last clause matches every device at API 28 or newer,
            // whatever its model.
            if (Build.MANUFACTURER.equals("HUAWEI")) {
                bDeviceWihtoutCutout = false;
            } else if (Build.MANUFACTURER.equals("HMD Global")) {
                if (Build.MODEL.equals("Nokia 8.1")) {
                    bDeviceWihtoutCutout = false;
                }
            } else if (Build.MANUFACTURER.equals("samsung")) {
                if (Build.MODEL.startsWith("SM-G970") ||
                Build.MODEL.startsWith("SM-G973") ||
                Build.MODEL.startsWith("SM-G975") ||
                Build.MODEL.startsWith("SC-03L") ||
                Build.MODEL.startsWith("SCV41") ||
                Build.MODEL.startsWith("SC-04L") ||
                Build.MODEL.startsWith("SCV42") ||
                Build.MODEL.startsWith("SM-N97") ||
                Build.MODEL.startsWith("SM-F700") ||
                Build.MODEL.startsWith("SM-G98") ||
                Build.MODEL.startsWith("SCV47") ||
                Build.MODEL.startsWith("SCG01") ||
                Build.MODEL.startsWith("SCG02") ||
                Build.MODEL.startsWith("SC-51A") ||
                Build.MODEL.startsWith("SC-52A") ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    bDeviceWihtoutCutout = false;
                }
            } else if (Build.MANUFACTURER.equals("Xiaomi")) {
                if (Build.MODEL.startsWith("POCOPHONE F1")) {
                    bDeviceWihtoutCutout = false;
                }
            } else if (Build.MANUFACTURER.equals("OnePlus")) {
                if (Build.MODEL.startsWith("KB2000") ||
                Build.MODEL.startsWith("KB2001") ||
                Build.MODEL.startsWith("KB2003") ||
                Build.MODEL.startsWith("KB2005") ||
                Build.MODEL.startsWith("KB2007") ||
                Build.MODEL.startsWith("IN2020") ||
                Build.MODEL.startsWith("IN2021") ||
                Build.MODEL.startsWith("IN2023") ||
                Build.MODEL.startsWith("IN2025") ||
                Build.MODEL.startsWith("IN2010") ||
                Build.MODEL.startsWith("IN2011") ||
                Build.MODEL.startsWith("IN2013") ||
                Build.MODEL.startsWith("IN2015") ||
                Build.MODEL.startsWith("IN2017") ||
                Build.MODEL.startsWith("IN2019") ||
                Build.MODEL.startsWith("AC2001") ||
                Build.MODEL.startsWith("AC2003") ||
                Build.MODEL.startsWith("LE2110") ||
                Build.MODEL.startsWith("LE2111") ||
                Build.MODEL.startsWith("LE2113") ||
                Build.MODEL.startsWith("LE2115") ||
                Build.MODEL.startsWith("LE2117") ||
                Build.MODEL.startsWith("LE2119") ||
                Build.MODEL.startsWith("LE2100") ||
                Build.MODEL.startsWith("LE2101") ||
                Build.MODEL.startsWith("LE2120") ||
                Build.MODEL.startsWith("LE2121") ||
                Build.MODEL.startsWith("LE2123") ||
                Build.MODEL.startsWith("LE2125") ||
                Build.MODEL.startsWith("LE2127") ||
                Build.MODEL.startsWith("BE2025") ||
                Build.MODEL.startsWith("BE2026") ||
                Build.MODEL.startsWith("BE2028") ||
                Build.MODEL.startsWith("BE2029")
                ) {
                    bDeviceWihtoutCutout = false;
                }
            }

            // A set flag overrides the meta-data opt-in. For example, an API 29 device of an
            // unlisted manufacturer with bUseDisplayCutout true gets true here, so cutout becomes
            // false and no UseDisplayCutout extra is sent.
            if (bDeviceWihtoutCutout) {
                bUseDisplayCutout = false;
            }

            if (bUseDisplayCutout) {
                // layoutInDisplayCutoutMode exists only from API 28 (P). Below that the opt-in is
                // cleared so the extra is not sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(lp);
                } else {
                    bUseDisplayCutout = false;
                }
            }

            // copy current activity info to the game activity
            GameActivityIntent = gameActivityClass != null ? new Intent(this, gameActivityClass) : new Intent();
            // The launch intent's extras are copied in. When gameActivityClass is null the intent
            // has no component, but it is then never started.
            GameActivityIntent.putExtras(getIntent());
            // No-animation suppresses the default transition. The fade pair passed to
            // overridePendingTransition is applied after each start instead.
            GameActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (bShouldHideUI) {
                // Both extras are the string "true", not a boolean, so the receiver has to read
                // them as strings.
                GameActivityIntent.putExtra("ShouldHideUI", "true");
            }
            if (bUseDisplayCutout ) {
                GameActivityIntent.putExtra("UseDisplayCutout", "true");
            }
            // forward the launch intent's extras and action
            final Intent launchIntent = getIntent();
            final Bundle launchExtras = launchIntent.getExtras();
            if (launchExtras != null) {
                GameActivityIntent.putExtras(launchExtras);
            }

            // The action is copied only when non-null, so the game activity sees the same action
            // the launcher used.
            final String action = launchIntent.getAction();
            if (action != null) {
                GameActivityIntent.setAction(action);
            }
            // These settings affect only this launcher window: black behind the splash, immersive
            // flags, and short-edges cutout on P and newer whatever bUseDisplayCutout says.
            getWindow().getDecorView().setBackgroundColor(Color.BLACK);
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }

            if(gameActivityClass != null) {
                // The clock starts before the terms screen opens, so time the user spends agreeing
                // counts toward the splash minimum.
                final long startTime = System.currentTimeMillis();
                // The anonymous callback can capture only effectively final locals, and bOpenDebug
                // is reassigned above, hence this copy.
                final boolean finalBOpenDebug = bOpenDebug;
                // The game activity is started only from agree(). If the SDK never calls agree,
                // this activity remains on screen.
                OneGlobalSDK.getDefault().openUserTerm(this, new TermConfig.Builder()
                .setGameActivityClass(gameActivityClass)
                .setAgreeUserTermCallback(new IOneGlobalSDKCallback.IAgreeUserTermCallback() {
                    @Override
                    public void agree() {
                        long endTime = System.currentTimeMillis();
                        try {
                            boolean bShowSplashBackGroundImage = false;
                            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                            bShowSplashBackGroundImage = app.metaData.getBoolean("com.evrivel.ue.LaunchActivity.bShowSplashBackGroundImage",false);
                            if(bShowSplashBackGroundImage)
                            {

                                // The minimum splash time defaults to 500 ms when the key is
                                // absent, and zero or negative values are also replaced by 500.
                                int showTime = app.metaData.getInt("com.evrivel.ue.LaunchActivity.showTime",500);
                                if(showTime <= 0) {
                                    showTime = 500;
                                }
                                // Only the unmet part of the minimum is waited. For example,
                                // showTime 500 and agreement after 120 ms posts the start with a
                                // 380 ms delay. Agreement after 700 ms takes the immediate branch.
                                if((endTime - startTime) < showTime) {
                                    if (finalBOpenDebug) {
                                        Log.i("LaunchActivity", "delay:" + (showTime - (endTime - startTime)));
                                    }
                                    // Posting to the main looper keeps startActivity, finish and
                                    // the transition on the UI thread.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(GameActivityIntent);
                                        finish();
                                        // getAnimId yields 0 for a missing anim name, and
                                        // overridePendingTransition treats 0 as no animation.
                                        overridePendingTransition(getAnimId(LaunchActivity.this,"ue_fade_in"), getAnimId(LaunchActivity.this,"ue_fade_out"));//绘制动画
                                    }
                                }, showTime - (endTime - startTime));
                                } else {
                                    if (finalBOpenDebug) {
                                        Log.i("LaunchActivity", "no delay:" + (showTime - (endTime - startTime)));
                                    }
                                    startActivity(GameActivityIntent);
                                    finish();
                                    overridePendingTransition(getAnimId(LaunchActivity.this,"ue_fade_in"), getAnimId(LaunchActivity.this,"ue_fade_out"));
                                }
                            }else {
                                startActivity(GameActivityIntent);
                                finish();
                                overridePendingTransition(getAnimId(LaunchActivity.this,"ue_fade_in"), getAnimId(LaunchActivity.this,"ue_fade_out"));
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // If meta-data cannot be read, the game still launches at once with no
                            // splash delay.
                            Log.i("LaunchActivity", e.getMessage());
                            startActivity(GameActivityIntent);
                            finish();
                            overridePendingTransition(getAnimId(LaunchActivity.this,"ue_fade_in"), getAnimId(LaunchActivity.this,"ue_fade_out"));
                        }
                    }
                }).build());
            } else {
                // With neither game class present, nothing is launched and this activity is not
                // finished.
                Log.e("LaunchActivity", "it is not ue4 or ue5 game");
            }
        }


    }

    /**
     * Resolves a drawable by name in this app's package. getIdentifier returns 0 when it is
     * absent, and any exception also gives 0.
     */
    public static int getDrawableId(Context context, String name) {
        try {
            return  context.getResources().getIdentifier(name,"drawable",context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }
    /**
     * Same lookup as getDrawableId for anim resources, used for the fade transitions; 0 means not
     * found.
     */
    public static int getAnimId(Context context, String name) {
        try {
            return  context.getResources().getIdentifier(name,"anim",context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }
}
