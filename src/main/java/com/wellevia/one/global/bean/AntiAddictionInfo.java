/*
 * A public-field holder whose forbid flag defaults to false when it is not set.
 */
package com.wellevia.one.global.bean;

/**
 * 防沉迷信息
 */
public class AntiAddictionInfo {
    public String userId;
    public boolean forbid;
    public String message;
}
