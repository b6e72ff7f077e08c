/*
 * Receives the outcome of a one-permission request as a name and a flag.
 */
package com.wellevia.permission.open;

public interface OnePermissionListener {
    void onPermissionResult(String permission, boolean isGranted);
}
