/*
 * Push message fields that Gson fills by name from the channel's message JSON.
 */
package com.wellevia.one.global.bean;

/**
 * 推送消息
 */
public class PushMsg {
    public String title;
    public String content;
    public String extra;
}
