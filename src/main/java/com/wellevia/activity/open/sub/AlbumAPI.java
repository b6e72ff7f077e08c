/*
 * Singleton behind the album calls. Both pickers hand an intent to Media.pickMedia and pass its
 * list through failed, which maps a null or empty result to -6 or -5. The multi-pick runs copy for
 * each uri, which reads it, filters by size and duration, writes it under its md5 into the album
 * cache and may add a cropped or recompressed JPEG, then reports the kept items. The single pick
 * reads one image, passes it through ImageEditor with the first usable crop ratio, scales it down
 * and writes a JPEG. Video saving and the editor licence are thin wrappers.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.AlbumBean;
import com.wellevia.activity.bean.open.SingleAlbumBean;
import com.wellevia.activity.bean.open.SingleMediaInfo;
import com.wellevia.activity.ext.ImageEditor;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.open.callback.IOpenAlbumCallback;
import com.wellevia.activity.open.callback.IOpenAlbumSingleCallback;
import com.wellevia.activity.utils.Logger;
import com.wellevia.album.CropRatio;
import com.wellevia.album.bean.MediaInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album: system pickers after the media permission, picked items copied into the cache.
 * Codes: -2 nothing usable, -5 cancelled, -6 no permission.
 */
public class AlbumAPI {

    private static class Holder {
        static final AlbumAPI INSTANCE = new AlbumAPI();
    }

    public static AlbumAPI getInstance() {
        return Holder.INSTANCE;
    }

    private AlbumAPI() {
    }

    /**
     * Lets both pickers share failed although their callbacks are different types.
     */
    private interface Failed {
        void onFail(int code, String message);
    }

    // null = no permission, empty = cancelled.
    private static boolean failed(List<Uri> uris, Failed failed) {
        // Returns true after reporting, so callers return straight away; a non-empty list passes
        // through untouched.
        if (uris == null || uris.isEmpty()) {
            failed.onFail(uris == null ? -6 : -5, uris == null ? "no permission" : "nothing picked");
            return true;
        }
        return false;
    }

    /**
     * Images, videos or both (openType 0, 1, 2), up to maxCount (0 = any). Items over the size
     * limits are left out; needCut crops images square, needCompress writes them as JPEG (80).
     */
    public void openActAlbum(final Activity activity, final AlbumBean bean, final IOpenAlbumCallback callback) {
        // maxCount 1 asks for a single pick; any other value, including 0, allows several, and the
        // cap is applied later while copying.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(bean.openType == 1 ? "video/*" : bean.openType == 2 ? "*/*" : "image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, bean.maxCount != 1);
        if (bean.openType == 2) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        // The chooser offers a camera capture beside the picker, video capture for openType 1 and
        // photo capture otherwise; a null title leaves the system default.
        if (bean.showCamera) {
            intent = Intent.createChooser(intent, null).putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    new Intent[]{new Intent(bean.openType == 1 ? "android.media.action.VIDEO_CAPTURE" : "android.media.action.IMAGE_CAPTURE")});
        }
        Media.pickMedia(activity, intent, new Media.Picked() {
            @Override
            public void onPicked(final List<Uri> uris) {
                if (failed(uris, new Failed() {
                    @Override
                    public void onFail(int code, String message) {
                        callback.onFail(code, message);
                    }
                })) {
                    return;
                }
                Media.background(new Runnable() {
                    @Override
                    public void run() {
                        final List<MediaInfo> list = new ArrayList<>();
                        for (Uri uri : uris) {
                            // The cap counts kept items, so a skipped item uses no slot: with
                            // maxCount 3 and the second of five items over the limit, items one,
                            // three and four are kept.
                            if (bean.maxCount > 0 && list.size() >= bean.maxCount) {
                                break;
                            }
                            MediaInfo info = copy(activity, uri, bean);
                            if (info != null) {
                                list.add(info);
                            }
                        }
                        Media.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // Also reached when every item was filtered out or failed to copy,
                                // since copy returns null for both.
                                if (list.isEmpty()) {
                                    callback.onFail(-2, "nothing within the limits");
                                } else {
                                    callback.onSuccess(list);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns null for an item to skip: too large, too long, or failing to read, write or decode;
     * only exceptions reach the log.
     */
    private static MediaInfo copy(Context context, Uri uri, AlbumBean bean) {
        try {
            byte[] data = Media.read(context, uri);
            // The resolver's type wins and the url's extension is the fallback; with neither, the
            // item counts as an image.
            String mime = context.getContentResolver().getType(uri);
            if (mime == null) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
            }
            boolean video = mime != null && mime.startsWith("video/");
            int limit = video ? bean.videoLimitSize : bean.imageLimitSize;
            // Limits are in KB: with imageLimitSize 500 a 600,000-byte image is over 512,000 and
            // skipped; 0 or less means no limit.
            if (limit > 0 && data.length > limit * 1024L) {
                return null;
            }
            MediaInfo info = new MediaInfo();
            info.path = uri.toString();
            info.mimeType = mime;
            info.size = data.length;
            // Naming by content hash means picking the same file twice writes to the same cache
            // file.
            String name = Media.md5(data);
            File file = new File(Media.cache(context, "album"), name);
            Media.write(file, data);
            info.showPath = file.getPath();
            // Duration is read from the written copy; videoLimitDuration is in seconds, so 15
            // allows up to 15,000 ms.
            if (video && bean.videoLimitDuration > 0) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getPath());
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                if (ms != null && Long.parseLong(ms) > bean.videoLimitDuration * 1000L) {
                    return null;
                }
            }
            // Videos never get a processed copy; an image that doesn't decode keeps only the
            // original copy and no compressPath.
            if (!video && (bean.needCut || bean.needCompress)) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    if (bean.needCut) {
                        // Center crop: a 400x300 image gives side 300 and starts at x 50, y 0.
                        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                        bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
                    }
                    File out = new File(file.getPath() + "_c.jpg");
                    // With only needCut the square is still written as JPEG, at quality 100.
                    Media.write(out, jpeg(bitmap, bean.needCompress ? 80 : 100));
                    info.compressPath = out.getPath();
                }
            }
            return info;
        } catch (Exception e) {
            Logger.e("openActAlbum " + e);
            return null;
        }
    }

    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * One image: with forceEdit the image editor crops it to the first fixed crop ratio; then it
     * is scaled to fit the output size and written as JPEG (quality compress, 0 = 90).
     */
    public void openAlbumSingle(final Activity activity, final SingleAlbumBean bean, final IOpenAlbumSingleCallback callback) {
        final Failed failed = new Failed() {
            @Override
            public void onFail(int code, String message) {
                callback.onFail(code, message);
            }
        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        Media.pickMedia(activity, intent, new Media.Picked() {
            @Override
            public void onPicked(List<Uri> uris) {
                if (failed(uris, failed)) {
                    return;
                }
                byte[] data;
                try {
                    // Only the first picked uri is used.
                    data = Media.read(activity, uris.get(0));
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null".
                    callback.onFail(-2, String.valueOf(e.getMessage()));
                    return;
                }
                CropRatio ratio = null;
                // The first entry with a positive width wins; without forceEdit, or with no such
                // entry, the editor gets 0 by 0.
                if (bean.forceEdit && bean.cropRatios != null) {
                    for (CropRatio r : bean.cropRatios) {
                        if (r != null && r.width > 0) {
                            ratio = r;
                            break;
                        }
                    }
                }
                ImageEditor.edit(activity, data, ratio == null ? 0 : ratio.width, ratio == null ? 0 : ratio.height, new ImageEditor.Result() {
                    @Override
                    public void onResult(int code, String msg, byte[] image) {
                        // A null or undecodable editor result fails as -2, whatever code and msg
                        // the editor gave.
                        Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
                        if (bitmap == null) {
                            callback.onFail(-2, "not an image");
                            return;
                        }
                        // Scaling only shrinks: with output 1080 by 0 a 2160x1440 image gets 0.5
                        // and becomes 1080x720, a smaller image stays as is, and each side is at
                        // least 1 pixel.
                        float scale = 1f;
                        if (bean.outputWidth > 0) {
                            scale = Math.min(scale, bean.outputWidth / (float) bitmap.getWidth());
                        }
                        if (bean.outputHeight > 0) {
                            scale = Math.min(scale, bean.outputHeight / (float) bitmap.getHeight());
                        }
                        if (scale < 1f) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                        }
                        // A quality outside 1 to 100, such as 0 or 120, falls back to 90.
                        byte[] out = jpeg(bitmap, bean.compress > 0 && bean.compress <= 100 ? bean.compress : 90);
                        // A timestamped name gives each pick its own file, unlike the hash names
                        // that openActAlbum uses.
                        File file = new File(Media.cache(activity, "album"), "single_" + System.currentTimeMillis() + ".jpg");
                        try {
                            Media.write(file, out);
                            // The same bytes that were written are handed back with the path.
                            callback.onSuccess(new SingleMediaInfo(file.getPath(), out));
                        } catch (Exception e) {
                            callback.onFail(-2, String.valueOf(e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the whole file into memory and passes it with the file's name to Media.saveToAlbum; an
     * empty path, a false result or any exception reports -2 with the path in the message.
     */
    public void saveVideoToPhotoAlbum(final Activity activity, final String path, final ActivitySDK.ISaveAlbumVideoListener listener) {
        Media.background(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try {
                    saved = !TextUtils.isEmpty(path) && Media.saveToAlbum(activity, Media.read(new File(path)), new File(path).getName(), true);
                } catch (Exception e) {
                    saved = false;
                }
                final boolean ok = saved;
                Media.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(-2, "cannot save " + path);
                        }
                    }
                });
            }
        });
    }

    /** Video cropping needs the editor's licence. */
    public void initCropVideoLicence() {
        // Any code other than 0 is only logged, and the method returns nothing either way.
        int code = ImageEditor.initVideoLicence(SdkEnvironment.getInstance().getContext());
        if (code != 0) {
            Logger.e("crop video licence refused: " + code);
        }
    }
}
