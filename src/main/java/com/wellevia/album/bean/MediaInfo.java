/*
 * Plain holder for one picked media item's paths, MIME type and size.
 */
package com.wellevia.album.bean;

/**
 * A picked image or video: path is the picked uri, showPath its copy in the cache, compressPath
 * the compressed copy (images, when asked for).
 */
public class MediaInfo {
    public String path;
    public String compressPath;
    public String showPath;
    public String mimeType;
    public long size;

    /**
     * Returns the cached copy's path, not the picked uri in path.
     */
    public String getShowPath() {
        return showPath;
    }
}
