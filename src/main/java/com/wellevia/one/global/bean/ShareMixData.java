/*
 * Share payload that MainLandAPI.share serializes to JSON, with each field name as a key.
 */
package com.wellevia.one.global.bean;

/**
 * 分享内容
 */
public class ShareMixData {
    public String title;
    public String text;
    public String url;
    public String imagePath;
}
