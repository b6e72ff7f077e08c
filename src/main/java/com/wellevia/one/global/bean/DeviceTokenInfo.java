/*
 * Two public string fields that pair a push token with its provider name.
 */
package com.wellevia.one.global.bean;

/**
 * 推送设备 token
 */
public class DeviceTokenInfo {
    public String provider;
    public String token;
}
