/*
 * Voice platform selector; WMRTCGME is its only constant.
 */
package com.wellevia.voicesdk;

/**
 * Voice platforms.
 */
public enum PlatformType {
    WMRTCGME
}
