package com.sdk.mxsdk.bean;

/**
 * Stand-in for the IM library: a role muted on one resource type (0 single, 1 group, 2 channel).
 */
public class MXSilence {
    public String id;
    public int resourceType;
    public long endTime;

    public MXSilence(String id, int resourceType, long endTime) {
        this.id = id;
        this.resourceType = resourceType;
        this.endTime = endTime;
    }
}
