// Stand-in for the live-stream and video player SDK: plays what Android's MediaPlayer can play
// on a SurfaceView, without the SDK's own streaming engine.
package com.wellevia.activity.ext;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class LivePlayer {

    /** code 0 = played to the end, else the player's error. */
    public interface Listener {
        void onEnd(int code, String msg);
    }

    private final SurfaceView view;
    private MediaPlayer player;
    private boolean muted;

    public LivePlayer(Context context) {
        view = new SurfaceView(context);
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    /** -2 when url is empty or not a stream the player opens (http, https, rtmp, rtsp, file, content). */
    public int play(String url, final Listener listener) {
        String scheme = TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
        if (scheme == null || !scheme.matches("https?|rtmp|rtsp|file|content")) {
            return -2;
        }
        stop();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                setMute(muted);
                p.start();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                end(mp, listener, 0, "");
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                end(mp, listener, what, "player error " + what + "/" + extra);
                return true;
            }
        });
        try {
            mp.setDataSource(view.getContext(), Uri.parse(url));
            if (view.getHolder().getSurface() != null && view.getHolder().getSurface().isValid()) {
                mp.setDisplay(view.getHolder());
            }
            mp.prepareAsync();
        } catch (Exception e) {
            mp.release();
            player = null;
            return -2;
        }
        return 0;
    }

    private void end(MediaPlayer mp, Listener listener, int code, String msg) {
        mp.release();
        if (player == mp) {
            player = null;
            listener.onEnd(code, msg);
        }
    }

    public void setMute(boolean mute) {
        muted = mute;
        if (player != null) {
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    /** Ends playback without reporting. */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** The SDK's licence check: no licence ships with this build, so it is refused (-4). */
    public static int checkLicence(Context context) {
        return -4;
    }
}
