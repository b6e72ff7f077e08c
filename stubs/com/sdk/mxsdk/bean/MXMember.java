package com.sdk.mxsdk.bean;

/**
 * Stand-in for the IM library: a group or channel member; seq is its place in join order.
 */
public class MXMember {
    public String id;
    public String name;
    // 0 member, 1 admin, 2 owner
    public int type;
    public String ext;
    public long seq;

    public MXMember(String id, String name, int type, String ext) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.ext = ext;
    }
}
