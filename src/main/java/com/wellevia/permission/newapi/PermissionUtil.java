/*
 * Shows a permission fragment for a whole map of permissions and hands its three result lists
 * (granted, denied, never ask again) to the caller's callback unchanged. Without an activity, no
 * fragment is made and the callback gets three empty lists at once.
 */
package com.wellevia.permission.newapi;

import android.app.Activity;

import com.wellevia.activity.fragment.PermissionFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionUtil {

    public interface PermissionCallback {
        void onPermissionResult(List<String> permissionGranted, List<String> permissionDenied, List<String> neverAskAgainPermissions);
    }

    /**
     * Asks for every permission in permissions (name → tip) at once. showTips false asks without
     * any tip. With no activity the callback gets three empty lists.
     */
    public static void requestPermission(Activity activity, boolean showTips, String[] tips, Map<String, String> permissions, final PermissionCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onPermissionResult(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
            }
            return;
        }
        // The first argument of newInstance is 1 here, while OnePermissionUtil passes 2. The tips
        // array reaches the fragment only when showTips is true.
        PermissionFragment fragment = PermissionFragment.newInstance(1, showTips ? tips : null, permissions);
        fragment.setCallback(new PermissionFragment.OnPermissionResultListener() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> denied, List<String> neverAskAgain) {
                // A null callback is allowed: the fragment still asks, and the result is dropped.
                if (callback != null) {
                    callback.onPermissionResult(granted, denied, neverAskAgain);
                }
            }
        });
        fragment.show(activity.getFragmentManager());
    }
}
