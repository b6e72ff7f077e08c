/*
 * Holds screen-recording settings (output file, frame size, frame rate, video bit rate and whether
 * to save to the album), filled through Builder.
 */
package com.wellevia.activity.record;

public class RecordScreenConfig {
    public String filePath;
    public int height;
    public int width;
    public int frameRate;
    public int videoBitRate;
    public boolean saveAlbum;

    public static class Builder {
        private final RecordScreenConfig bean = new RecordScreenConfig();

        /**
         * The setters return void, so each call is its own statement and calls cannot be chained.
         */
        public void setFilePath(String value) {
            bean.filePath = value;
        }

        public void setHeight(int value) {
            bean.height = value;
        }

        public void setWidth(int value) {
            bean.width = value;
        }

        public void setFrameRate(int value) {
            bean.frameRate = value;
        }

        public void setVideoBitRate(int value) {
            bean.videoBitRate = value;
        }

        public void saveAlbum(boolean value) {
            bean.saveAlbum = value;
        }

        /**
         * Returns the one instance the setters wrote into; unset ints stay 0 and saveAlbum stays
         * false.
         */
        public RecordScreenConfig build() {
            return bean;
        }
    }
}
