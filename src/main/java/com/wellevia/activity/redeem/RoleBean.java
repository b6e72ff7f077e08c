/*
 * Read-only record of one game role: its user, role and server ids and names, level, last login
 * time, gender and occupation, exposed only through getters.
 */
package com.wellevia.activity.redeem;

/**
 * A game role as the role list server returns it.
 */
public class RoleBean {
    /**
     * There are no setters or constructor arguments, so whatever fills these fields must write the
     * private fields directly; otherwise every getter returns null or 0.
     */
    private String userId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private int lev;
    private long lastLogin;
    private int gender;
    private String occupation;

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getLev() {
        return lev;
    }

    public long getLastLogin() {
        return lastLogin;
    }

    public int getGender() {
        return gender;
    }

    public String getOccupation() {
        return occupation;
    }
}
