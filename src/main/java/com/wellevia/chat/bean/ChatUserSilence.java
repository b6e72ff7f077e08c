/*
 * Immutable record of a role id, a resource type code and an end time, all fixed at construction.
 */
package com.wellevia.chat.bean;

public class ChatUserSilence {
    private final String roleId;
    private final int resourceType;
    private final long endTime;

    public ChatUserSilence(String roleId, int resourceType, long endTime) {
        this.roleId = roleId;
        this.resourceType = resourceType;
        this.endTime = endTime;
    }
}
