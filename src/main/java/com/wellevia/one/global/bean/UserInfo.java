/*
 * Logged-in user fields parsed from the channel's user JSON; the login callbacks forward only
 * userId and nickName.
 */
package com.wellevia.one.global.bean;

/**
 * 用户信息
 */
public class UserInfo {
    public String userId;
    public String nickName;
    public int loginType;
}
