// Stand-in for Play Core asset delivery: the state of one asset pack.
package com.google.android.play.core.assetpacks;

/**
 * Has no errorCode(), unlike Play Core's AssetPackState.
 */
public abstract class AssetPackState {
    public abstract String name();

    public abstract int status();

    public abstract long bytesDownloaded();

    public abstract long totalBytesToDownload();

    public abstract int transferProgressPercentage();
}
