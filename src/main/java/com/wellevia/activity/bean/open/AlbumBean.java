/*
 * Holds the album picker options, which are filled through Builder and read from public fields.
 * Builder writes into one AlbumBean created along with it, and build hands back that same object,
 * so setters called after build still change it. Unset fields keep Java defaults: openType 0
 * (images), maxCount 0, every flag false, and every limit 0, meaning none.
 */
package com.wellevia.activity.bean.open;

/**
 * What openActAlbum may pick. openType: 0 images, 1 videos, 2 both; limits in KB and seconds, 0 = none.
 */
public class AlbumBean {
    public int openType;
    public int maxCount;
    public boolean needCut;
    public boolean needCompress;
    public int imageLimitSize;
    public int videoLimitSize;
    public int videoLimitDuration;
    public boolean showCamera;

    /**
     * The setters return void, so calls cannot be chained; each setter is a separate statement on
     * the builder.
     */
    public static class Builder {
        private final AlbumBean bean = new AlbumBean();

        public void setOpenType(int value) {
            bean.openType = value;
        }

        public void setMaxCount(int value) {
            bean.maxCount = value;
        }

        public void isNeedCut(boolean value) {
            bean.needCut = value;
        }

        public void isNeedCompress(boolean value) {
            bean.needCompress = value;
        }

        public void setImageLimitSize(int value) {
            bean.imageLimitSize = value;
        }

        public void setVideoLimitSize(int value) {
            bean.videoLimitSize = value;
        }

        public void setVideoLimitDuration(int value) {
            bean.videoLimitDuration = value;
        }

        public void showCamera(boolean value) {
            bean.showCamera = value;
        }

        public AlbumBean build() {
            return bean;
        }
    }
}
