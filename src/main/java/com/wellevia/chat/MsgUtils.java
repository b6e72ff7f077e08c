/*
 * Turns engine JSON strings into chat message objects through GsonUtil. When parsing yields null
 * it substitutes a freshly constructed default message, so callers can use the result without a
 * null check.
 */
package com.wellevia.chat;

import com.wellevia.chat.message.ChatChannelMessage;
import com.wellevia.chat.message.ChatMessage;
import com.wellevia.chat.util.GsonUtil;

/**
 * Messages from the engine's JSON (messageType, content, ...). Null or malformed JSON gives an
 * empty message, never null.
 */
public class MsgUtils {

    public static ChatChannelMessage convert2ChannelMsg(String json) {
        ChatChannelMessage message = GsonUtil.fromJson(json, ChatChannelMessage.class);
        return message != null ? message : new ChatChannelMessage();
    }

    public static ChatMessage convert2ChatMsg(String json) {
        ChatMessage message = GsonUtil.fromJson(json, ChatMessage.class);
        return message != null ? message : new ChatMessage();
    }
}
