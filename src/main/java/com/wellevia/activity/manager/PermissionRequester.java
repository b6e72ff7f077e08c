/*
 * Asks the user for runtime permissions through one shared instance. Storage and camera requests
 * pick one of two paths. When both the device and the app's target SDK are at API 33 (TIRAMISU) or
 * above, they request `READ_MEDIA_IMAGES` and `READ_MEDIA_VIDEO` as a group through
 * `PermissionFragment` or `PermissionUtil`, with a three-entry tip array. Otherwise they request
 * one legacy permission at a time through `OnePermissionUtil`. Results always reach the callback
 * as three lists. The legacy paths fill only the first, with the permissions granted, and pass the
 * other two empty. `requestStoragePermission` and `requestCameraAndStoragePermission` read tips
 * cached by `init`, so `init` must run before them. The other methods resolve their strings on
 * each call.
 */
package com.wellevia.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.fragment.PermissionFragment;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtil;
import com.wellevia.permission.newapi.PermissionUtil;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PermissionRequester {

    /**
     * Tip texts filled once by `init`. Which resources the images and video tips come from depends
     * on `isOpenAndroid13PermissionName` at the time `init` ran.
     */
    private String imagesPermissionTip;
    private String videoPermissionTip;
    private String storageTip;
    private String retryTip;
    private String cameraTip;
    private String cameraAndStorageTip;

    private PermissionRequester() {
    }

    private static class PermissionHolder {
        private static final PermissionRequester INSTANCE = new PermissionRequester();
    }

    public static PermissionRequester getInstance() {
        return PermissionRequester.PermissionHolder.INSTANCE;
    }

    /**
     * With a null activity no dialog is shown: the callback, if any, immediately gets three empty
     * lists. Otherwise the fragment is shown on the activity's platform `FragmentManager`, and the
     * callback is set before `show`.
     */
    public void requestPermissions(final Activity activity, int requestCode, String[] tips, Map<String, String> permissions, final PermissionFragment.OnPermissionResultListener callback) {
        if (activity != null) {
            PermissionFragment newFragment = PermissionFragment.newInstance(requestCode, tips, permissions);
            newFragment.setCallback(callback);
            newFragment.show(activity.getFragmentManager());
        } else {
            if (callback != null) {
                callback.onPermissionResult(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
            }
        }


    }

    public void requestStoragePermission(final Activity activity, final PermissionFragment.OnPermissionResultListener callback) {
        // Both checks must pass: a device below API 33, or an app targeting below 33, takes the
        // legacy branch even if the other condition holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            // A `LinkedHashMap` keeps insertion order, so the fragment receives images before
            // video, each with its own tip.
            Map map = new LinkedHashMap<String, String>();
            map.put("android.permission.READ_MEDIA_IMAGES", this.imagesPermissionTip);
            map.put("android.permission.READ_MEDIA_VIDEO", this.videoPermissionTip);

            // The tip array is the storage tip twice, then the retry tip; request code 1 is also
            // used by `requestCameraAndStoragePermission`.
            this.requestPermissions(activity, 1, new String[]{this.storageTip, this.storageTip, this.retryTip}, map, callback);
        } else {

            // `callback` is called here without a null check, so callers must pass a non-null
            // listener.
            OnePermissionUtil.requestPermission(activity, "android.permission.READ_EXTERNAL_STORAGE", new OnePermissionListener() {
                @Override
                public void onPermissionResult(String permission, boolean isGranted) {
                    List<String> grantedPermissions = new ArrayList<String>();
                    if (isGranted) {
                        Logger.d("requestStorage granted.");
                        grantedPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
                    } else {
                        Logger.d("requestStorage deniedPermissions");
                    }
                    // The first list is either `READ_EXTERNAL_STORAGE` or empty.
                    callback.onPermissionResult(grantedPermissions, new ArrayList<String>(), new ArrayList<String>());
                }
            });
        }

    }

    /**
     * Asks for the camera alone, on every Android version, with no API-level branch.
     */
    public void requestCameraPermission(final Activity activity, final PermissionUtil.PermissionCallback callback) {
        OnePermissionUtil.requestPermission(activity, "android.permission.CAMERA", new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean isGranted) {
                List<String> grantedPermissions = new ArrayList<String>();
                if (isGranted) {
                    Logger.d("requestCameraPermission onPermissionResult granted.");
                    grantedPermissions.add("android.permission.CAMERA");
                } else {
                    Logger.d("requestCameraPermission onPermissionResult deniedPermissions");
                }
                callback.onPermissionResult(grantedPermissions, new ArrayList<String>(), new ArrayList<String>());
            }
        });
    }

    public void init(Context context) {

        // `cameraAndStorageTip` acts as the "already initialised" flag. Once it is non-empty,
        // later calls do nothing, so the images/video tip choice is fixed at the first call. If
        // that resource resolves empty, the whole block runs again on the next call.
        if (TextUtils.isEmpty(cameraAndStorageTip)) {
            String videoTipKey;
            // The config flag picks between two resource key sets for the images and video tips.
            if (!ConfigAPI.getInstance().isOpenAndroid13PermissionName()) {
                imagesPermissionTip = ResourceStrings.get(context, ResourceStrings.IMAGES_TIP_KEY);
                videoTipKey = ResourceStrings.VIDEO_TIP_KEY;
            } else {
                imagesPermissionTip = ResourceStrings.get(context, ResourceStrings.ALT_IMAGES_TIP_KEY);
                videoTipKey = ResourceStrings.ALT_VIDEO_TIP_KEY;
            }
            videoPermissionTip = ResourceStrings.get(context, videoTipKey);

            storageTip = ResourceStrings.get(context, "wp_act_tip_read_write_storage");
            retryTip = ResourceStrings.get(context, "wp_act_tip_retry_permission");

            cameraTip = ResourceStrings.get(context, ResourceStrings.CAMERA_TIP_KEY);
            ResourceStrings.get(context, "wp_act_tip_open_camera_permission");
            cameraAndStorageTip = ResourceStrings.get(context, "wp_act_tip_open_camera_and_storage_permission");

        }

    }

    public void requestCameraAndStoragePermission(final Activity activity, final PermissionFragment.OnPermissionResultListener callback) {
        // Same API 33 gate as `requestStoragePermission`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            Map map = new LinkedHashMap<String, String>();
            map.put("android.permission.CAMERA", cameraTip);
            map.put("android.permission.READ_MEDIA_IMAGES", imagesPermissionTip);
            map.put("android.permission.READ_MEDIA_VIDEO", videoPermissionTip);

            // Three permissions go in one request, in order camera, images, video, with the
            // combined tip twice and then the retry tip.
            this.requestPermissions(activity, 1, new String[]{this.cameraAndStorageTip, this.cameraAndStorageTip, this.retryTip}, map, callback);
        } else {
            // On the legacy path the requests are chained: storage is asked only after the camera
            // is granted.
            OnePermissionUtil.requestPermission(activity, "android.permission.CAMERA", new OnePermissionListener() {
                @Override
                public void onPermissionResult(String permission, boolean isGranted) {
                    List<String> grantedPermissions = new ArrayList<String>();
                    if (isGranted) {
                        Logger.d("requestStorageAndCamera CAMERA onPermissionResult granted.");
                        grantedPermissions.add("android.permission.CAMERA");
                        OnePermissionUtil.requestPermission(activity, "android.permission.READ_EXTERNAL_STORAGE", new OnePermissionListener() {
                            @Override
                            public void onPermissionResult(String permission, boolean isGranted) {
                                // A new list is built, so it holds both permissions only when
                                // storage is also granted. For example, camera granted but storage
                                // denied gives the callback an empty list, even though the camera
                                // was granted.
                                List<String> grantedPermissions = new ArrayList<String>();
                                if (isGranted) {
                                    Logger.d("requestStorageAndCamera READ_EXTERNAL_STORAGE onPermissionResult granted.");
                                    grantedPermissions.add("android.permission.CAMERA");
                                    grantedPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
                                } else {
                                    Logger.d("requestStorageAndCamera READ_EXTERNAL_STORAGE onPermissionResult deniedPermissions");
                                }
                                callback.onPermissionResult(grantedPermissions, new ArrayList<String>(), new ArrayList<String>());
                            }
                        });
                    } else {
                        Logger.d("requestStorageAndCamera CAMERA onPermissionResult deniedPermissions");
                        // Camera denied: storage is never asked and the callback gets an empty
                        // first list.
                        callback.onPermissionResult(grantedPermissions, new ArrayList<String>(), new ArrayList<String>());
                    }
                }
            });
        }
    }

    /**
     * Asks for `RECORD_AUDIO` alone on every Android version; the callback must be non-null.
     */
    public void requestMicrophonePermission(Activity activity, PermissionUtil.PermissionCallback callback) {
        OnePermissionUtil.requestPermission(activity, "android.permission.RECORD_AUDIO", new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean isGranted) {
                List<String> grantedPermissions = new ArrayList<String>();
                if (isGranted) {
                    Logger.d("requestMicrophonePermission onPermissionResult granted.");
                    grantedPermissions.add("android.permission.RECORD_AUDIO");
                } else {
                    Logger.d("requestMicrophonePermission onPermissionResult deniedPermissions");
                }
                callback.onPermissionResult(grantedPermissions, new ArrayList<String>(), new ArrayList<String>());
            }
        });
    }

    public void requestMediaPermissions(Activity activity, PermissionUtil.PermissionCallback callback) {
        // Tips are resolved from resources on each call through `ResourceUtil`, not taken from the
        // fields, so this method does not depend on `init`.
        String[] permissionTips = new String[]{ResourceUtil.getString(activity, "wp_act_tip_read_write_storage"), ResourceUtil.getString(activity, "wp_act_tip_read_write_storage"), ResourceUtil.getString(activity, "wp_act_tip_retry_permission")};
        Map permissions = new LinkedHashMap<String, String>();
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            String videoTipKey;
            // The flag is read at call time here, so a change after `init` affects these methods
            // but not the cached tips.
            if (ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                permissions.put("android.permission.READ_MEDIA_IMAGES", ResourceUtil.getString(activity, ResourceStrings.ALT_IMAGES_TIP_KEY));
                videoTipKey = ResourceStrings.ALT_VIDEO_TIP_KEY;
            } else {
                permissions.put("android.permission.READ_MEDIA_IMAGES", ResourceUtil.getString(activity, ResourceStrings.IMAGES_TIP_KEY));
                videoTipKey = ResourceStrings.VIDEO_TIP_KEY;
            }
            permissions.put("android.permission.READ_MEDIA_VIDEO", ResourceUtil.getString(activity, videoTipKey));
        } else {
            // Below the API 33 gate with a callback, it reports three empty lists and returns,
            // without asking for any legacy permission.
            if (callback != null) {
                callback.onPermissionResult(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
                return;
            }
        }


        PermissionUtil.requestPermission(activity, true, permissionTips, permissions, callback);
    }

    /**
     * From API 33 this asks the same images/video pair as `requestReadStoragePermission`. Below
     * it, only `READ_EXTERNAL_STORAGE` is requested and reported.
     */
    public void requestReadAndWriteStoragePermission(Activity activity, PermissionUtil.PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            String[] permissionTips = new String[]{ResourceUtil.getString(activity, "wp_act_tip_read_write_storage"), ResourceUtil.getString(activity, "wp_act_tip_read_write_storage"), ResourceUtil.getString(activity, "wp_act_tip_retry_permission")};
            Map permissions = new LinkedHashMap<String, String>();
            String videoTipKey;
            if (ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                permissions.put("android.permission.READ_MEDIA_IMAGES", ResourceUtil.getString(activity, ResourceStrings.ALT_IMAGES_TIP_KEY));
                videoTipKey = ResourceStrings.ALT_VIDEO_TIP_KEY;
            } else {
                permissions.put("android.permission.READ_MEDIA_IMAGES", ResourceUtil.getString(activity, ResourceStrings.IMAGES_TIP_KEY));
                videoTipKey = ResourceStrings.VIDEO_TIP_KEY;
            }
            permissions.put("android.permission.READ_MEDIA_VIDEO", ResourceUtil.getString(activity, videoTipKey));
            PermissionUtil.requestPermission(activity, true, permissionTips, permissions, callback);
        } else {
            // 老的权限请求逻辑
            OnePermissionUtil.requestPermission(activity, "android.permission.READ_EXTERNAL_STORAGE", new OnePermissionListener() {
                @Override
                public void onPermissionResult(String permission, boolean isGranted) {
                    List<String> grantedPermissions = new ArrayList<String>();
                    if (isGranted) {
                        Logger.d("requestReadAndWriteStoragePermission onPermissionResult granted.");
                        grantedPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
                    } else {
                        Logger.d("requestReadAndWriteStoragePermission onPermissionResult deniedPermissions");
                    }
                    callback.onPermissionResult(grantedPermissions, new ArrayList<String>(), new ArrayList<String>());
                }
            });
        }
    }



    /**
     * Same two branches as `requestReadAndWriteStoragePermission`; the methods differ only in
     * their log text.
     */
    public void requestReadStoragePermission(Activity activity, PermissionUtil.PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            // 新逻辑
            String[] permissionTips = new String[]{ResourceUtil.getString(activity, "wp_act_tip_read_write_storage"), ResourceUtil.getString(activity, "wp_act_tip_read_write_storage"), ResourceUtil.getString(activity, "wp_act_tip_retry_permission")};
            Map permissions = new LinkedHashMap<String, String>();
            String videoTipKey;
            if (ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                permissions.put("android.permission.READ_MEDIA_IMAGES", ResourceUtil.getString(activity, ResourceStrings.ALT_IMAGES_TIP_KEY));
                videoTipKey = ResourceStrings.ALT_VIDEO_TIP_KEY;
            } else {
                permissions.put("android.permission.READ_MEDIA_IMAGES", ResourceUtil.getString(activity, ResourceStrings.IMAGES_TIP_KEY));
                videoTipKey = ResourceStrings.VIDEO_TIP_KEY;
            }
            permissions.put("android.permission.READ_MEDIA_VIDEO", ResourceUtil.getString(activity, videoTipKey));
            PermissionUtil.requestPermission(activity, true, permissionTips, permissions, callback);
        } else {
            // 老的权限请求逻辑
            OnePermissionUtil.requestPermission(activity, "android.permission.READ_EXTERNAL_STORAGE", new OnePermissionListener() {
                @Override
                public void onPermissionResult(String permission, boolean isGranted) {
                    List<String> grantedPermissions = new ArrayList<String>();
                    if (isGranted) {
                        Logger.d("requestReadStoragePermission onPermissionResult granted.");
                        grantedPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
                    } else {
                        Logger.d("requestReadStoragePermission onPermissionResult deniedPermissions");
                    }
                    callback.onPermissionResult(grantedPermissions, new ArrayList<String>(), new ArrayList<String>());
                }
            });
        }
    }

    /**
     * From API 33 this asks the images/video read pair. Below it, `WRITE_EXTERNAL_STORAGE` is
     * requested alone, and it is the only permission that can show up as granted.
     */
    public void requestWriteStoragePermission(final Activity activity, final PermissionUtil.PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            Map permissions = new LinkedHashMap<String, String>();
            String videoTipKey;
            if (ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                permissions.put("android.permission.READ_MEDIA_IMAGES", ResourceUtil.getString(activity, ResourceStrings.ALT_IMAGES_TIP_KEY));
                videoTipKey = ResourceStrings.ALT_VIDEO_TIP_KEY;
            } else {
                permissions.put("android.permission.READ_MEDIA_IMAGES", ResourceUtil.getString(activity, ResourceStrings.IMAGES_TIP_KEY));
                videoTipKey = ResourceStrings.VIDEO_TIP_KEY;
            }
            permissions.put("android.permission.READ_MEDIA_VIDEO", ResourceUtil.getString(activity, videoTipKey));
            PermissionUtil.requestPermission(activity, true,
                    new String[]{ResourceUtil.getString(activity, "wp_act_tip_read_write_storage"), ResourceUtil.getString(activity, "wp_act_tip_read_write_storage"), ResourceUtil.getString(activity, "wp_act_tip_retry_permission")}, permissions, callback);
        } else {
            // 老逻辑
            OnePermissionUtil.requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", new OnePermissionListener() {
                @Override
                public void onPermissionResult(String permission, boolean isGranted) {
                    List<String> grantedPermissions = new ArrayList<String>();
                    if (isGranted) {
                        Logger.d("requestWriteStoragePermission onPermissionResult granted.");
                        grantedPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");

                    } else {
                        Logger.d("requestWriteStoragePermission onPermissionResult deniedPermissions");
                    }
                    callback.onPermissionResult(grantedPermissions, new ArrayList<String>(), new ArrayList<String>());
                }
            });
        }

    }
}
