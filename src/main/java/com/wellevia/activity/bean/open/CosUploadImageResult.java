/*
 * A plain per-image result record; a new instance has code 0, so it reads as uploaded until code
 * is set.
 */
package com.wellevia.activity.bean.open;

/**
 * One image's outcome in uploadImageList; code 0 = uploaded.
 */
public class CosUploadImageResult {
    public String filePath;
    public String businessType;
    public String url;
    public String key;
    public int code;
    public String msg;
}
