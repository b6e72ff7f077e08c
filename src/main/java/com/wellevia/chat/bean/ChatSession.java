/*
 * Mutable summary of one conversation. Type and id are final, while the last message, unread count
 * and timestamp are public fields that callers update in place.
 */
package com.wellevia.chat.bean;

import com.wellevia.chat.message.ChatMessage;

/**
 * A conversation in the local store; sessionType 1 single, 2 group, 3 channel.
 */
public class ChatSession {
    public final int sessionType;
    public final String sessionId;
    public ChatMessage lastMessage;
    public int unreadCount;
    public long timestamp;

    public ChatSession(int sessionType, String sessionId) {
        this.sessionType = sessionType;
        this.sessionId = sessionId;
    }
}
