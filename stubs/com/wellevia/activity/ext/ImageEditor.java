// Stand-in for the image editing SDK (crop / edit pages and its video crop licence): an edit
// applies the requested crop ratio at once, without showing a page.
package com.wellevia.activity.ext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

public class ImageEditor {

    public interface Result {
        void onResult(int code, String msg, byte[] image);
    }

    /**
     * Crops image (PNG / JPEG bytes) to ratioW:ratioH around its centre (0 keeps the shape) and
     * gives it back as JPEG. -2 when the bytes are not an image.
     */
    public static void edit(Context context, byte[] image, int ratioW, int ratioH, final Result result) {
        Bitmap src = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        final int code;
        final byte[] out;
        if (src == null) {
            code = -2;
            out = null;
        } else {
            int w = src.getWidth();
            int h = src.getHeight();
            if (ratioW > 0 && ratioH > 0) {
                if (w * ratioH > h * ratioW) {
                    w = h * ratioW / ratioH;
                } else {
                    h = w * ratioH / ratioW;
                }
            }
            Bitmap crop = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            crop.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
            code = 0;
            out = bytes.toByteArray();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.onResult(code, code == 0 ? "" : "not an image", out);
            }
        });
    }

    /** The video crop licence: none ships with this build, so it is refused (-4). */
    public static int initVideoLicence(Context context) {
        return -4;
    }
}
