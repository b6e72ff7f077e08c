/*
 * A plain data holder with public fields and no behaviour; id defaults to 0.
 */
package com.wellevia.one.global.bean;

/**
 * 公告
 */
public class AnnounceInfo {
    public int id;
    public String title;
    public String content;
}
