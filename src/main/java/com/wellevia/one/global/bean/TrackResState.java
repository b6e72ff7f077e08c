/*
 * The constant's name, such as SUCCESS, is what the mainland tracking calls send as text.
 */
package com.wellevia.one.global.bean;

/**
 * 资源打点状态，序号即原生侧的整数
 */
public enum TrackResState {
    START, SUCCESS, FAIL
}
