/*
 * Enumerates the crop aspect ratios with their width and height parts.
 */
package com.wellevia.album;

/**
 * Crop ratios offered by the single-image album; width:height, 0:0 = the image's own.
 */
public enum CropRatio {
    /**
     * RATIO_CUSTOM carries the same 0:0 numbers as RATIO_0_0, so code must compare the constants
     * themselves to tell them apart.
     */
    RATIO_0_0(0, 0), RATIO_1_1(1, 1), RATIO_4_3(4, 3), RATIO_3_4(3, 4), RATIO_CUSTOM(0, 0);

    public final int width;
    public final int height;

    CropRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
