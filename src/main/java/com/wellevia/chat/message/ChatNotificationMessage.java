/*
 * Plain record with public fields. read starts false and msgId starts at 0 until they are
 * assigned.
 */
package com.wellevia.chat.message;

/**
 * A system notice kept for the role it reached (group invites, removals and the like).
 */
public class ChatNotificationMessage {
    public long msgId;
    public String roleId;
    public String fromRoleId;
    public int type;
    public String targetId;
    public String content;
    public long msgTime;
    public boolean read;
}
