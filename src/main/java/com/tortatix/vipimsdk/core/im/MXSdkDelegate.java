/*
 * Lazily built singleton whose public subAppId starts as an empty string and is assigned directly
 * by callers; getSubAppId only reads it back.
 */
package com.tortatix.vipimsdk.core.im;

/**
 * The VIP IM's link to the IM library; keeps the sub app id the IM is set up with.
 */
public class MXSdkDelegate {
    private static class Holder {
        static final MXSdkDelegate INSTANCE = new MXSdkDelegate();
    }

    public String subAppId = "";

    public static MXSdkDelegate getInstance() {
        return Holder.INSTANCE;
    }

    public String getSubAppId() {
        return subAppId;
    }
}
