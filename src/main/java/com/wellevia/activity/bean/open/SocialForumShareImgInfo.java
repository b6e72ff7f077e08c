/*
 * Describes one file to share to the forum, given by bytes, by path or both, with its kind and
 * video size cap. The chained Builder writes into a single instance that build returns, so further
 * setter calls on a Builder change a bean it already built.
 */
package com.wellevia.activity.bean.open;

/**
 * shareType 0 = image, 1 = video (videoLimitSize in KB, 0 = none).
 */
public class SocialForumShareImgInfo {
    public byte[] fileBytes;
    public String filePath;
    public int shareType;
    public int videoLimitSize;

    public static class Builder {
        private final SocialForumShareImgInfo bean = new SocialForumShareImgInfo();

        public Builder setFileBytes(byte[] value) {
            bean.fileBytes = value;
            return this;
        }

        public Builder setFilePath(String value) {
            bean.filePath = value;
            return this;
        }

        public Builder setShareType(int value) {
            bean.shareType = value;
            return this;
        }

        public Builder setVideoLimitSize(int value) {
            bean.videoLimitSize = value;
            return this;
        }

        public SocialForumShareImgInfo build() {
            return bean;
        }
    }
}
