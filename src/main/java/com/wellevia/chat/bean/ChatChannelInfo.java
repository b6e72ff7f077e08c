/*
 * Immutable pair of a channel id and its member count, set only by the constructor.
 */
package com.wellevia.chat.bean;

public class ChatChannelInfo {
    private final String channelId;
    private final int memberCount;

    public ChatChannelInfo(String channelId, int memberCount) {
        this.channelId = channelId;
        this.memberCount = memberCount;
    }
}
