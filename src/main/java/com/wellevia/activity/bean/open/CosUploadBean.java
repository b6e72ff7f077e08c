/*
 * Describes one upload request, built through the chained Builder and read from public fields;
 * CosUploadSignatureBean extends it with checksum fields.
 */
package com.wellevia.activity.bean.open;

/**
 * An upload: data, or the file at filePath when there is no data, sent to uploadUrl.
 */
public class CosUploadBean {
    public String filePath;
    /**
     * Stored by reference as given, not copied.
     */
    public byte[] data;
    public String businessType;
    public String customFileName;
    public String uploadUrl;

    public static class Builder {
        private final CosUploadBean bean = new CosUploadBean();

        public Builder setFilePath(String value) {
            bean.filePath = value;
            return this;
        }

        public Builder setData(byte[] value) {
            bean.data = value;
            return this;
        }

        public Builder setBusinessType(String value) {
            bean.businessType = value;
            return this;
        }

        public Builder setCustomFileName(String value) {
            bean.customFileName = value;
            return this;
        }

        public Builder setUploadUrl(String value) {
            bean.uploadUrl = value;
            return this;
        }

        /**
         * Returns the builder's single instance, so later setter calls still change it.
         */
        public CosUploadBean build() {
            return bean;
        }
    }
}
