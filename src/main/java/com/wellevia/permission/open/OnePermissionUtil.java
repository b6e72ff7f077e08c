/*
 * Turns a single permission into a yes or no. Below Android M, or when the permission is already
 * held, it answers true without any UI. Otherwise it shows a fragment for just that permission and
 * reports whether the granted list contains it.
 */
package com.wellevia.permission.open;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.wellevia.activity.fragment.PermissionFragment;
import com.wellevia.activity.open.sub.ConfigAPI;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OnePermissionUtil {

    /**
     * Asks for one permission; an already granted one answers at once. Storage is explained
     * under the name set through ConfigAPI. With no activity the answer is false.
     */
    public static void requestPermission(Activity activity, final String permission, final OnePermissionListener listener) {
        // listener must be non-null, because every path below calls it without a check.
        if (activity == null) {
            listener.onPermissionResult(permission, false);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionResult(permission, true);
            return;
        }
        // Only READ_EXTERNAL_STORAGE gets a tip; for any other permission the tips array passed on
        // is {null}.
        String tip = Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                ? ConfigAPI.getInstance().getStoragePermissionName() : null;
        Map<String, String> map = new LinkedHashMap<>();
        map.put(permission, null);
        PermissionFragment fragment = PermissionFragment.newInstance(2, new String[]{tip}, map);
        fragment.setCallback(new PermissionFragment.OnPermissionResultListener() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> denied, List<String> neverAskAgain) {
                // Denied and never-ask-again both end as false, because only membership in granted
                // is checked.
                listener.onPermissionResult(permission, granted.contains(permission));
            }
        });
        fragment.show(activity.getFragmentManager());
    }
}
