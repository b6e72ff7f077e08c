/*
 * Builds an immutable request. The builder gathers URL text, query parameters, header pairs and an
 * optional body. build() rebases the URL through HttpClient at that moment. The method defaults to
 * GET, and post() switches it to POST.
 */
package com.wellevia.chat.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Request {
    final String url;
    final String method;
    final Headers headers;
    final RequestBody body;

    private Request(Builder builder) {
        this.url = HttpClient.rebase(builder.url.toString());
        this.method = builder.method;
        // Headers receives the flat list that addHeader fills as alternating names and values.
        this.headers = new Headers(builder.namesAndValues);
        this.body = builder.body;
    }

    public String url() {
        return url;
    }

    public static class Builder {
        private final StringBuilder url = new StringBuilder();
        private String method = "GET";
        private RequestBody body;
        private final List<String> namesAndValues = new ArrayList<>();

        public Builder url(String url) {
            // Replaces any earlier URL text, including query parameters added before, so url()
            // must be called before addQueryMap.
            this.url.setLength(0);
            this.url.append(url);
            return this;
        }

        /** Appends the params to the url's query, URL-encoded. */
        public Builder addQueryMap(Map<String, String> params) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Searches the whole URL text so far for '?'. The first pair opens the query and
                // later pairs join with '&'. For example, "/a" with {k=v, x=y} becomes
                // "/a?k=v&x=y", and the map's iteration order decides the pair order.
                url.append(url.indexOf("?") < 0 ? '?' : '&')
                        .append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
            return this;
        }

        public Builder addHeader(String name, String value) {
            namesAndValues.add(name);
            // A null value becomes "" so the list stays in name/value pairs.
            namesAndValues.add(value == null ? "" : value);
            return this;
        }

        public Builder post(RequestBody body) {
            this.method = "POST";
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    static String encode(String s) {
        try {
            // A null input encodes as "", and URLEncoder turns spaces into '+'.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
