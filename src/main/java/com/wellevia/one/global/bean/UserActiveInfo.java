/*
 * Activation result for a server, parsed by field name from the qualification query's JSON.
 */
package com.wellevia.one.global.bean;

/**
 * 激活资格
 */
public class UserActiveInfo {
    public String serverId;
    public boolean activated;
}
