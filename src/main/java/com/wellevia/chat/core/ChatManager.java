/*
 * Process-wide holder of chat configuration: init records the Android context and app credentials,
 * setUser records the user id and role, and the getters return them unchanged. HttpUtil reads
 * appId and appKey from here to sign each request, so init has to come before any request; until
 * then every getter returns null.
 */
package com.wellevia.chat.core;

import android.content.Context;

import com.wellevia.chat.bean.LoginRoleInfo;

/**
 * Who is using the chat: the app from init, the user and role from login.
 */
public class ChatManager {
    /**
     * The holder idiom creates the instance lazily and thread-safely, through class initialization
     * on the first getInstance call.
     */
    private static class Holder {
        static final ChatManager INSTANCE = new ChatManager();
    }

    public static ChatManager getInstance() {
        return Holder.INSTANCE;
    }

    private Context context;
    private String appId;
    private String appKey;
    private String userId;
    private LoginRoleInfo role;

    public void init(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setUser(String userId, LoginRoleInfo role) {
        this.userId = userId;
        this.role = role;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return userId;
    }

    public LoginRoleInfo getRole() {
        return role;
    }
}
