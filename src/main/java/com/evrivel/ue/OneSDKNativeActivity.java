/*
 * A NativeActivity base that forwards each lifecycle, window, state, input and result callback to
 * the OneGlobal SDK singleton. onCreate first initialises the bridge with the id and key from
 * getAppId and getAppKey, then passes creation to the SDK. Most hooks call super first and forward
 * afterwards, while onDestroy forwards first. Every completion callback is empty, so no result is
 * acted on. Only the back key is routed to the SDK, which chooses between the game's own exit
 * handling, a built-in confirm dialog, or the channel's exit path.
 */
package com.evrivel.ue;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.OneGlobalSDK;
import com.wellevia.one.global.bridge.OneGlobalBridge;

/**
 * 继承 NativeActivity 重写以下方法接入 OneGlobal SDK
 */
public class OneSDKNativeActivity extends NativeActivity {
    private static final String TAG = "OneSDKNativeActivity";

    /**
     * Subclasses override this and getAppKey to supply credentials, since both are read once in
     * onCreate and passed to initOne.
     */
    protected int getAppId(){
        return 0;
    }

    protected String getAppKey(){
        return "";
    }

    /**
     * Order here: platform creation, then bridge init, then SDK onCreate, so the SDK is
     * initialised before it receives the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化
        OneGlobalBridge.getDefault().initOne(this, getAppId(), getAppKey());

        // SDK 回调
        OneGlobalSDK.getDefault().onCreate(this, savedInstanceState, new IOneGlobalSDKCallback.ICompleteCallback() {
            // Completion callbacks here and in every hook below are empty, so nothing waits on or
            // reacts to the SDK finishing.
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        OneGlobalSDK.getDefault().onStart(this, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        OneGlobalSDK.getDefault().onResume(this, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        OneGlobalSDK.getDefault().onPause(this, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        OneGlobalSDK.getDefault().onStop(new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The SDK is notified before super.onDestroy, the reverse of the other hooks, so it sees the
     * activity before platform teardown.
     */
    @Override
    protected void onDestroy() {
        OneGlobalSDK.getDefault().onDestroy(this, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        OneGlobalSDK.getDefault().onRestart(this, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        OneGlobalSDK.getDefault().onAttachedToWindow(new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        OneGlobalSDK.getDefault().onDetachedFromWindow(new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        OneGlobalSDK.getDefault().onSaveInstanceState(outState, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        OneGlobalSDK.getDefault().onRestoreInstanceState(savedInstanceState, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        OneGlobalSDK.getDefault().onConfigurationChanged(newConfig, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        OneGlobalSDK.getDefault().onNewIntent(this, intent, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        OneGlobalSDK.getDefault().onActivityResult(this, requestCode, resultCode, data, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    // 仅处理了返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the SDK's return value decides whether the event counts as handled.
        // Every other key returns false without calling super.onKeyDown, so the base class never
        // sees it here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The SDK picks which of the two callbacks below runs, depending on whether the game
            // or the channel supplies the exit view.
            return OneGlobalSDK.getDefault().onKeyDown(keyCode, event, new IOneGlobalSDKCallback.IExitCallback() {
                @Override
                public void onGameHasExitView() {
                    // If the native side reports its own exit dialog, nothing more happens. A JNI
                    // link failure is logged and falls through to the built-in dialog below.
                    try {
                        if (OneGlobalBridge.getDefault().isGameHasExitDialog()) {
                            return;
                        }
                    } catch (UnsatisfiedLinkError e) {
                        Log.e("Error", "onGameHasExitView jni linked error");
                    }
                    // The built-in confirmation dialog has two buttons: the positive one ends the
                    // process through the bridge, and the negative one only dismisses the dialog.
                    AlertDialog dialog = new AlertDialog.Builder(OneSDKNativeActivity.this).create();
                    dialog.setMessage("是否离开游戏？");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OneGlobalBridge.getDefault().killProcess();
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onChannelHasExitView() {
                    try {
                        // The channel's exit path runs through the bridge. If the native link is
                        // missing, the process is killed directly so the back press still exits.
                        OneGlobalBridge.getDefault().onExit();
                    } catch (UnsatisfiedLinkError e) {
                        Log.e("Error", "onChannelHasExitView jni linked error");
                        OneGlobalBridge.getDefault().killProcess();
                    }
                }
            });
        }

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK sees every touch before normal dispatch. The return value still comes only from
        // super, so the SDK cannot consume the event.
        OneGlobalSDK.getDefault().dispatchTouchEvent(ev, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results reach the SDK after the platform handler, with the arrays passed on
        // unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        OneGlobalSDK.getDefault().onRequestPermissionsResult(requestCode, permissions, grantResults, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }
}
