/*
 * Push state flags and the bound user id, parsed by field name from the channel's status JSON.
 */
package com.wellevia.one.global.bean;

/**
 * 推送状态
 */
public class PushStatus {
    public boolean registered;
    public boolean providerEnabled;
    public boolean notificationEnabled;
    public String boundUserId;
}
