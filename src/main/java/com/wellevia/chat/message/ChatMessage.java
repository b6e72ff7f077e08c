/*
 * Message record whose fields are public, except clientMsgId, which sits behind a getter and
 * setter. ChatChannelMessage extends it without adding anything.
 */
package com.wellevia.chat.message;

import java.util.List;

/**
 * A single or group message; fields as they travel in JSON.
 */
public class ChatMessage {
    // server id, 0 until the server has it
    public long msgId;
    private String clientMsgId;
    public long msgSeq;
    public long msgTime;
    public String senderId;
    // receiver role, group or channel id
    public String receiverId;
    public int messageType;
    public String content;
    public String gameExt;
    /**
     * No default is assigned, so this stays null until a caller sets it.
     */
    public List<String> mentionedRoleIds;
    public boolean mentionedRobot;

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }
}
