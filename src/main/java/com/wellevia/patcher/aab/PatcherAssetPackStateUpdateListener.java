/*
 * Play Asset Delivery listener that logs each asset pack state update and then hands the same
 * state object to native code. Downloads are logged as bytes received over total bytes, transfers
 * as a percentage, and any other status as its numeric status code.
 */
package com.wellevia.patcher.aab;

import android.util.Log;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

public class PatcherAssetPackStateUpdateListener implements AssetPackStateUpdateListener {
    public PatcherAssetPackStateUpdateListener() {
        Log.e("AssetPackStatus", "PatcherAssetPackStateUpdateListener create");
    }

    @Override
    public void onStateUpdate(AssetPackState assetPackState) {
        if (assetPackState.status() == AssetPackStatus.TRANSFERRING) {
            Log.e("AssetPackStatus", assetPackState.name() + ":TRANSFERRING " + assetPackState.transferProgressPercentage());
        } else if (assetPackState.status() == AssetPackStatus.DOWNLOADING) {
            Log.e("AssetPackStatus", assetPackState.name() + ":DOWNLOADING " + assetPackState.bytesDownloaded() + "/" + assetPackState.totalBytesToDownload());
        } else {
            Log.e("AssetPackStatus", assetPackState.name() + ": " + assetPackState.status());
        }
        // Called for every status, after logging; the native implementation must be registered or
        // this call throws UnsatisfiedLinkError.
        onPackStateUpdate(assetPackState);
    }

    public native void onPackStateUpdate(AssetPackState assetPackState);
}
