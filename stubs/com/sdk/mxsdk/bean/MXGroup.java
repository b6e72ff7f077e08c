package com.sdk.mxsdk.bean;

/**
 * Stand-in for the IM library: a group or channel.
 */
public class MXGroup {
    public String id;
    public String name;
    public String owner;
    public int memberCount;
}
