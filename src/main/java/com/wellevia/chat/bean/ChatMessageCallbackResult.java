/*
 * Pairs a clientMsgId string with a numeric msgId, both fixed at construction, so a caller can
 * match the two ids of one message.
 */
package com.wellevia.chat.bean;

public class ChatMessageCallbackResult {
    private final String clientMsgId;
    private final long msgId;

    public ChatMessageCallbackResult(String clientMsgId, long msgId) {
        this.clientMsgId = clientMsgId;
        this.msgId = msgId;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public long getMsgId() {
        return msgId;
    }
}
