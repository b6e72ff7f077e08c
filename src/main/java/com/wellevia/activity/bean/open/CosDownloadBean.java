/*
 * Describes one download request, which is assembled through the chained Builder and read from
 * public fields. The builder owns a single bean, and build returns it without copying, so reusing
 * a builder after build alters the earlier result.
 */
package com.wellevia.activity.bean.open;

/**
 * A download: the file goes to filePath, else to the cache under pathPrefix/customFileName.
 * cutRule is the image-processing query appended to the url. receiveType 0 = file, 1 = bytes only.
 */
public class CosDownloadBean {
    public String businessType;
    public String customFileName;
    public String cutRule;
    /**
     * If unset, this stays 0, which is the file mode.
     */
    public int receiveType;
    public String filePath;
    public String url;
    public String pathPrefix;

    /**
     * Every setter returns this, so calls chain, and any string left unset stays null.
     */
    public static class Builder {
        private final CosDownloadBean bean = new CosDownloadBean();

        public Builder setBusinessType(String value) {
            bean.businessType = value;
            return this;
        }

        public Builder setCustomFileName(String value) {
            bean.customFileName = value;
            return this;
        }

        public Builder setCutRule(String value) {
            bean.cutRule = value;
            return this;
        }

        public Builder setReceiveType(int value) {
            bean.receiveType = value;
            return this;
        }

        public Builder setFilePath(String value) {
            bean.filePath = value;
            return this;
        }

        public Builder setUrl(String value) {
            bean.url = value;
            return this;
        }

        public Builder setPathPrefix(String value) {
            bean.pathPrefix = value;
            return this;
        }

        /**
         * Returns the same instance on every call, not a new one.
         */
        public CosDownloadBean build() {
            return bean;
        }
    }
}
