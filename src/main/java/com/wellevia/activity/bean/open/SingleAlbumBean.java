/*
 * Options for picking one image, which AlbumAPI.openAlbumSingle reads: forceEdit with cropRatios
 * chooses the crop, outputWidth and outputHeight bound the scaling, and compress sets the JPEG
 * quality. The Builder setters return nothing, so each setting is its own statement rather than a
 * chain.
 */
package com.wellevia.activity.bean.open;

import com.wellevia.album.CropRatio;

/**
 * One picked image: cropped to the first crop ratio when forceEdit, scaled to fit the output size,
 * JPEG quality compress (0 = 90).
 */
public class SingleAlbumBean {
    public boolean forceEdit;
    public int outputHeight;
    public int outputWidth;
    public int compress;
    public boolean showOriginalCropRatio;
    public CropRatio[] cropRatios;

    public static class Builder {
        private final SingleAlbumBean bean = new SingleAlbumBean();

        public void setForceEdit(boolean value) {
            bean.forceEdit = value;
        }

        public void setOutputHeight(int value) {
            bean.outputHeight = value;
        }

        public void setOutputWidth(int value) {
            bean.outputWidth = value;
        }

        public void setCompress(int value) {
            bean.compress = value;
        }

        public void setShowOriginalCropRatio(boolean value) {
            bean.showOriginalCropRatio = value;
        }

        public void setCropRatios(CropRatio[] value) {
            bean.cropRatios = value;
        }

        /**
         * Returns the same bean on every call, so setters used after build still change the bean
         * already handed out.
         */
        public SingleAlbumBean build() {
            return bean;
        }
    }
}
