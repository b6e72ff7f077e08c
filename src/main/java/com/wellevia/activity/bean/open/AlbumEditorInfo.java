/*
 * Carries the image given to the album editor, either as bytes or as a path, together with the
 * saveAlbum flag, and is built through a chained Builder.
 */
package com.wellevia.activity.bean.open;

/**
 * The image to edit: imageData, or the file at imagePath when there is no data.
 */
public class AlbumEditorInfo {
    /**
     * The array reference is stored as given, not copied, so later writes by the caller show
     * through.
     */
    public byte[] imageData;
    public boolean saveAlbum;
    public String imagePath;

    public static class Builder {
        private final AlbumEditorInfo bean = new AlbumEditorInfo();

        public Builder setImageData(byte[] value) {
            bean.imageData = value;
            return this;
        }

        public Builder setSaveAlbum(boolean value) {
            bean.saveAlbum = value;
            return this;
        }

        public Builder setImagePath(String value) {
            bean.imagePath = value;
            return this;
        }

        public AlbumEditorInfo build() {
            return bean;
        }
    }
}
