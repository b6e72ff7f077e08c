/*
 * The start and end times are plain strings, and no format is checked here.
 */
package com.wellevia.one.global.bean;

/**
 * 推送免打扰时段
 */
public class NoDisturbInfo {
    public boolean open;
    public String startTime;
    public String endTime;
}
