/*
 * Mutable bean describing a role, filled through setters. ChatManager.setUser keeps it by
 * reference, so setter calls made after setUser change what ChatManager.getRole returns.
 */
package com.wellevia.chat.bean;

public class LoginRoleInfo {
    private String roleId;
    private String roleName;
    private String avatar;
    /**
     * No setter checks its input, and any field left unset stays null, including serverId and
     * gameExt.
     */
    private String serverId;
    private String gameExt;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGameExt() {
        return gameExt;
    }

    public void setGameExt(String gameExt) {
        this.gameExt = gameExt;
    }
}
