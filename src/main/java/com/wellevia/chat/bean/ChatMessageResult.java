/*
 * Holds three values fixed at construction, a client message id, a sequence number and a time,
 * each read back through its own getter.
 */
package com.wellevia.chat.bean;

/**
 * What a send returns at once, before the server answers.
 */
public class ChatMessageResult {
    private final String clientMsgId;
    private final long msgSeq;
    private final long msgTime;

    public ChatMessageResult(String clientMsgId, long msgSeq, long msgTime) {
        this.clientMsgId = clientMsgId;
        this.msgSeq = msgSeq;
        this.msgTime = msgTime;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public long getMsgSeq() {
        return msgSeq;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
