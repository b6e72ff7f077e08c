/*
 * Immutable user profile of role id, name, avatar and an extra string, set once in the constructor
 * and exposed through no getters.
 */
package com.wellevia.chat.bean;

public class ChatUserInfo {
    private final String roleId;
    private final String roleName;
    private final String avatar;
    private final String gameExt;

    public ChatUserInfo(String roleId, String roleName, String avatar, String gameExt) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.avatar = avatar;
        this.gameExt = gameExt;
    }
}
