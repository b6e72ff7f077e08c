// Stand-in for the screen recording SDK: captures the activity's window at the frame rate into a
// Motion-JPEG file (JPEG frames one after another) instead of an encoded video.
package com.wellevia.activity.ext;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenRecorder {

    public interface Listener {
        void onStart();

        /** code 0 = the file at path is complete. */
        void onStop(int code, String msg, String path);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Recording running;

    private static class Recording implements Runnable {
        View window;
        FileOutputStream out;
        String path;
        int width;
        int height;
        int interval;
        int quality;
        int frames;
        Listener listener;
        String error;

        @Override
        public void run() {
            if (running != this) {
                return;
            }
            try {
                Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(frame);
                if (window.getWidth() > 0 && window.getHeight() > 0) {
                    canvas.scale(width / (float) window.getWidth(), height / (float) window.getHeight());
                }
                window.draw(canvas);
                frame.compress(Bitmap.CompressFormat.JPEG, quality, out);
                frame.recycle();
                frames++;
                MAIN.postDelayed(this, interval);
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
                stop();
            }
        }
    }

    /**
     * Records the activity's window; width / height 0 take the window's size, frameRate 0 is 15,
     * bitRate (bits per second) sets the JPEG quality. -3 while another recording runs.
     */
    public static synchronized int start(Activity activity, String path, int width, int height, int frameRate, int bitRate, final Listener listener) {
        if (running != null) {
            return -3;
        }
        Recording r = new Recording();
        r.window = activity.getWindow().getDecorView();
        r.width = width > 0 ? width : Math.max(1, r.window.getWidth());
        r.height = height > 0 ? height : Math.max(1, r.window.getHeight());
        r.interval = 1000 / (frameRate > 0 ? frameRate : 15);
        long bytesPerFrame = bitRate > 0 ? bitRate / 8L * r.interval / 1000 : Long.MAX_VALUE;
        r.quality = (int) Math.max(10, Math.min(90, bytesPerFrame * 100 / (r.width * (long) r.height)));
        r.path = path;
        r.listener = listener;
        try {
            r.out = new FileOutputStream(path);
        } catch (IOException e) {
            return -2;
        }
        running = r;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        MAIN.post(r);
        return 0;
    }

    /** Ends the recording; its listener gets the file. */
    public static synchronized void stop() {
        final Recording r = running;
        if (r == null) {
            return;
        }
        running = null;
        try {
            r.out.close();
        } catch (IOException e) {
            r.error = String.valueOf(e.getMessage());
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (r.error == null && r.frames > 0) {
                    r.listener.onStop(0, "", r.path);
                } else {
                    r.listener.onStop(-1, r.error == null ? "no frames recorded" : r.error, r.path);
                }
            }
        });
    }
}
