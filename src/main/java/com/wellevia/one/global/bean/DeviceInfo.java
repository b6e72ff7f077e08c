/*
 * A public-field snapshot of device values; numbers default to 0 and strings to null until filled.
 */
package com.wellevia.one.global.bean;

/**
 * 设备信息
 */
public class DeviceInfo {
    public String manufacturer;
    public String model;
    public String osVersion;
    public int sdkInt;
    public String language;
    public int screenWidth;
    public int screenHeight;
}
