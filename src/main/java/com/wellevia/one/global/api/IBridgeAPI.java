package com.wellevia.one.global.api;

/**
 * 桥接层接口
 */
public interface IBridgeAPI {
    boolean isMainlandAPI();
}
