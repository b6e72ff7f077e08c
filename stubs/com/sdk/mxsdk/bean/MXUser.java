package com.sdk.mxsdk.bean;

/**
 * Stand-in for the IM library: a role's profile and presence.
 */
public class MXUser {
    public String id;
    public String name;
    public String avatar;
    public String ext;
    public boolean online;

    public MXUser(String id, String name, String avatar, String ext) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.ext = ext;
    }
}
