/*
 * Classifies HTTP method names by exact, case-sensitive match, so "post" counts as neither POST
 * nor GET/HEAD.
 */
package com.wellevia.chat.net;

public final class HttpMethod {

    public static boolean isPost(String method) {
        return "POST".equals(method);
    }

    public static boolean permitsRequestBody(String method) {
        return !("GET".equals(method) || "HEAD".equals(method));
    }
}
