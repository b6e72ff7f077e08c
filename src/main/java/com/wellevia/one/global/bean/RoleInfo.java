/*
 * One role's ids, name, level and server, filled from role list JSON by field name.
 */
package com.wellevia.one.global.bean;

/**
 * 角色信息
 */
public class RoleInfo {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;
}
