/*
 * Immutable description of a group: its id, name, owning role id and member count. All are fixed
 * at construction, and no getters expose them.
 */
package com.wellevia.chat.bean;

public class ChatGroupInfo {
    private final String groupId;
    private final String groupName;
    private final String ownerRoleId;
    private final int memberCount;

    public ChatGroupInfo(String groupId, String groupName, String ownerRoleId, int memberCount) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.ownerRoleId = ownerRoleId;
        this.memberCount = memberCount;
    }
}
