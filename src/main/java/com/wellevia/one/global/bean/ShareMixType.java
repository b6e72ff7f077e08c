/*
 * fromInt accepts 0 to 2; for example, 1 gives LINK and 3 gives null.
 */
package com.wellevia.one.global.bean;

/**
 * 分享类型，序号即原生侧的整数
 */
public enum ShareMixType {
    IMAGE, LINK, TEXT;

    /** null for an unknown value. */
    public static ShareMixType fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
