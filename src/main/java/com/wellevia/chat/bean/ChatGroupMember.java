/*
 * Immutable group member made of a role id, a nickname, an integer role code and an extra string,
 * with a getter for each field.
 */
package com.wellevia.chat.bean;

public class ChatGroupMember {
    private final String roleId;
    private final String nickname;
    // 0 member, 1 admin, 2 owner
    private final int type;
    /**
     * Opaque text carried unchanged with the member; nothing here reads or checks it.
     */
    private final String gameExt;

    public ChatGroupMember(String roleId, String nickname, int type, String gameExt) {
        this.roleId = roleId;
        this.nickname = nickname;
        this.type = type;
        this.gameExt = gameExt;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getType() {
        return type;
    }

    public String getGameExt() {
        return gameExt;
    }
}
