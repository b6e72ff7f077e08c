/*
 * createDeviceInfo copies android.os.Build's brand, model, release string and API level into a new
 * object. The constructor leaves every field unset, so only the factory yields filled values.
 */
package com.tortatix.vipimsdk.core.bean;

import android.os.Build;

/**
 * Device description sent as JSON with the token request.
 */
public class DeviceInfo {
    private String brand;
    private String model;
    private String osVersion;
    private int sdkInt;

    public static DeviceInfo createDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.sdkInt = Build.VERSION.SDK_INT;
        return info;
    }
}
