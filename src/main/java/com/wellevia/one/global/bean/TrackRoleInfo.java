/*
 * Role fields that the mainland tracking calls serialize to JSON, keyed by field name.
 */
package com.wellevia.one.global.bean;

/**
 * 打点角色信息
 */
public class TrackRoleInfo {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;
}
