/*
 * Read-only holder of one role's service data. DeviceIdHolder caches it per role id, and a
 * default-constructed instance has null ids, a null server id and level 0.
 */
package com.tortatix.vipimsdk.core.bean;

/**
 * The VIP service of a role: its IM id, its manager's IM id and its service level.
 */
public class VipService {
    private String roleImId;
    private String gsImId;
    private String serverId;
    private int roleServiceLevel;

    public String getRoleImId() {
        return roleImId;
    }

    public String getGsImId() {
        return gsImId;
    }

    public String getServerId() {
        return serverId;
    }

    public int getRoleServiceLevel() {
        return roleServiceLevel;
    }
}
