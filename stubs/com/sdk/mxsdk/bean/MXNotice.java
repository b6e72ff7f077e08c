package com.sdk.mxsdk.bean;

/**
 * Stand-in for the IM library: a system notice about a group or channel.
 */
public class MXNotice {
    public long id;
    public int type;
    public String targetId;
    public String from;
    public String content;
    public long time;
}
