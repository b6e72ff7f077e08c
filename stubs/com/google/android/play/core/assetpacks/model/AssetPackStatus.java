// Stand-in for Play Core asset delivery: asset pack status values.
package com.google.android.play.core.assetpacks.model;

/**
 * Holds only two of Play Core's status values.
 */
public @interface AssetPackStatus {
    int DOWNLOADING = 2;
    int TRANSFERRING = 3;
}
