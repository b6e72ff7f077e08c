/*
 * Lets a host activity pick one image or video through the system content chooser after a
 * media-read permission check. The chosen content Uri, or null, goes to a one-shot callback.
 * pickImage or pickVideo requests permission, stores the callback and starts the chooser with
 * request code 1009 or 1010. The host must forward its onActivityResult here, which routes by
 * request code and clears the callback after one delivery. State lives in one process-wide
 * instance, so at most one image callback and one video callback can be pending.
 */
package com.tortatix.vipimsdk.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.tortatix.vipimsdk.WMKefuSelectCallback;
import com.wellevia.chat.util.ImageUtil;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class MediaPicker {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final MediaPicker instance = new MediaPicker();

    private WMKefuSelectCallback<Uri> imageCallback;
    private WMKefuSelectCallback<Uri> videoCallback;

    public static MediaPicker getInstance(){
        return instance;
    }

    /**
     * Delegates to ImageUtil, which takes the Uri first and the context second.
     */
    public String getRealPath(Context context, Uri uriPath){
        return ImageUtil.getRealPathFromURI(uriPath, context);
    }

    /**
     * Other request codes fall through untouched, so the host can forward every result here.
     * Missing data or a missing Uri, as from a cancelled chooser, is reported as null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == 1009){
            if(data == null || data.getData() == null){
                notifyImageResult(null);
                return;
            }
            notifyImageResult(data.getData());
        }else if(requestCode == 1010){
            if(data == null || data.getData() == null){
                notifyVideoResult(null);
                return;
            }
            notifyVideoResult(data.getData());
        }
    }

    /**
     * The callback is cleared after it is called, so a second result for the same request code is
     * dropped.
     */
    private void notifyImageResult(Uri uri){
        if(imageCallback != null){
            imageCallback.onFinish(uri);
            imageCallback = null;
        }
    }

    private void notifyVideoResult(Uri uri){
        if(videoCallback != null){
            videoCallback.onFinish(uri);
            videoCallback = null;
        }
    }

    public void pickImage(final Activity activity, final WMKefuSelectCallback<Uri> callback){
        requestMediaPermission(activity, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> permissionGranted, List<String> permissionDenied, List<String> neverAskAgainPermissions) {
                // Replaces any earlier pending image callback, which then never gets a result.
                // When denied, the new callback hears null at once.
                imageCallback = callback;
                // Any granted permission counts. On API 33, granting only READ_MEDIA_VIDEO still
                // opens the image chooser.
                if(permissionGranted == null || permissionGranted.size() <= 0){
                    notifyImageResult(null);
                    return;
                }
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // This request code must match the one checked in onActivityResult.
                activity.startActivityForResult(intent, 1009);
            }
        });
    }

    /**
     * Storing the callback replaces any earlier pending video callback, which then never gets a
     * result.
     */
    public void pickVideo(final Activity activity, final WMKefuSelectCallback<Uri> callback){
        requestMediaPermission(activity, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> permissionGranted, List<String> permissionDenied, List<String> neverAskAgainPermissions) {
                // When denied, the new callback hears null at once.
                videoCallback = callback;
                // As with images, a single granted permission of either kind is enough to proceed.
                if(permissionGranted == null || permissionGranted.size() <= 0){
                    notifyVideoResult(null);
                    return;
                }
                //本地上传视频
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // This request code must match the video branch in onActivityResult.
                activity.startActivityForResult(intent, 1010);
            }
        });
    }

    /**
     * Chooses which read permissions to ask for from the device and target SDK levels, then passes
     * the result on through the three prompt texts and PermissionUtil.
     */
    private void requestMediaPermission(Activity activity, final PermissionUtil.PermissionCallback callback){
        final String[] text = new String[]{"选择照片/视频需要同意以下权限", "若无权限将无法使用该功能", "您已拒绝相关权限，该功能将无法使用"};
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<String, String>(1);
        // Both the device and the app's targetSdkVersion must be 33 or higher before the granular
        // media permissions are requested; otherwise the storage read permission is asked for.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU){
            permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, "图片");
            permissionMap.put(Manifest.permission.READ_MEDIA_VIDEO, "视频");
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, "读取外部存储权限");
        }
        PermissionUtil.requestPermission(activity, true, text, permissionMap, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> permissionGranted, List<String> permissionDenied, List<String> neverAskAgainPermissions) {
                // Forwards the three lists unchanged to the caller's callback.
                callback.onPermissionResult(permissionGranted, permissionDenied, neverAskAgainPermissions);
            }
        });
    }
}
