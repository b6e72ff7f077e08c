/*
 * Result of a single-image pick: the cache path of the written JPEG and those same bytes, stored
 * by reference.
 */
package com.wellevia.activity.bean.open;

public class SingleMediaInfo {
    private final String path;
    private final byte[] data;

    public SingleMediaInfo(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
