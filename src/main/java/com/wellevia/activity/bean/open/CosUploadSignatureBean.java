/*
 * Extends the upload request with contentLength and contentMD5. Its Builder is separate from
 * CosUploadBean.Builder, so it repeats the inherited setters, and build returns this subtype.
 */
package com.wellevia.activity.bean.open;

/**
 * A signature upload: the content length and MD5 are sent for the server to check.
 */
public class CosUploadSignatureBean extends CosUploadBean {
    /**
     * If unset, this is 0 and contentMD5 is null; nothing here derives either value from the data
     * or the file.
     */
    public long contentLength;
    public String contentMD5;

    public static class Builder {
        private final CosUploadSignatureBean bean = new CosUploadSignatureBean();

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

        public Builder setContentLength(long value) {
            bean.contentLength = value;
            return this;
        }

        public Builder setContentMD5(String value) {
            bean.contentMD5 = value;
            return this;
        }

        /**
         * Returns the same instance each time rather than a copy.
         */
        public CosUploadSignatureBean build() {
            return bean;
        }
    }
}
