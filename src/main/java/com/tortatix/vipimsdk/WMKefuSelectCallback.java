/*
 * Single-method listener that receives the result of a pick, typed by T.
 */
package com.tortatix.vipimsdk;

/**
 * Result of a pick; null when nothing was picked.
 */
public interface WMKefuSelectCallback<T> {
    void onFinish(T result);
}
