/*
 * Mutable holder of a deep link's host and raw query text; either may be null, and toString feeds
 * the service's logs.
 */
package com.wellevia.component.dl.core;

/**
 * A deep link: its host and query.
 */
public class DLComponentEvent {
    public String host;
    public String query;

    public DLComponentEvent(String host, String query) {
        this.host = host;
        this.query = query;
    }

    @Override
    public String toString() {
        return "DLComponentEvent{host=" + host + ", query=" + query + "}";
    }
}
