/*
 * Native integers map by declaration position, so 0 is WX_Session and 14 is TELEGRAM; reordering
 * the constants changes that mapping.
 */
package com.wellevia.one.global.bean;

/**
 * 分享平台，序号即原生侧的整数
 */
public enum ShareMixPlatform {
    WX_Session, WX_TimeLine, QQ, QQ_ZONE, SINA, BILIBILI, Facebook, VK, Ins, TWITTER, LINE, NAVER, TIKTOK, DISCORD, TELEGRAM;

    /** null for an unknown value. */
    public static ShareMixPlatform fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
