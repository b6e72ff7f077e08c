/*
 * Immutable pairing of a role id with a flag for whether that role is online.
 */
package com.wellevia.chat.bean;

public class ChatUserOnlineStatus {
    private final String roleId;
    private final boolean online;

    public ChatUserOnlineStatus(String roleId, boolean online) {
        this.roleId = roleId;
        this.online = online;
    }
}
