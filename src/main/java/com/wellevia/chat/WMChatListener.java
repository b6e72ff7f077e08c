/*
 * Receives connection changes, incoming messages and notices, and session, group, channel and
 * login events from WMChatSDK.
 */
package com.wellevia.chat;

import com.wellevia.chat.message.ChatChannelMessage;
import com.wellevia.chat.message.ChatMessage;
import com.wellevia.chat.message.ChatNotificationMessage;

/**
 * Connection state and what arrives from the server, on the main thread.
 */
public interface WMChatListener {
    void onConnecting();

    /**
     * Also reported when an established IM connection drops, with the IM library's code and
     * message.
     */
    void onConnectFailed(int errCode, String errStr);

    /**
     * Arrives before the SDK rejoins the channels dropped while offline.
     */
    void onConnectSuccess();

    void onRevNewSingleMessage(ChatMessage message);

    void onRevNewGroupMessage(ChatMessage message);

    void onRevNewChannelMessage(ChatChannelMessage message);

    /**
     * Each such notice is followed by onGroupEvent with the same type and target id.
     */
    void onRevNewNotificationMessage(ChatNotificationMessage message);

    /** eventType: WMChatSDK.SESSION_ADD, SESSION_UPDATE or SESSION_DELETE. */
    void onSessionEvent(int eventType, String sessionId);

    /** eventType: the notice type (invited 1, joined 2, dismissed 3, removed 4, new owner 5). */
    void onGroupEvent(int eventType, String groupId);

    /** eventType 11: dropped from the channel while offline. */
    void onChannelEvent(int eventType, String channelId);

    /** The role logged in elsewhere. */
    void onLoginEvent(int errCode);
}
