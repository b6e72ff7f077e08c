package com.wellevia.chat.message;

/**
 * A channel message; receiverId is the channel.
 */
public class ChatChannelMessage extends ChatMessage {
}
