/*
 * Holds a content type and the UTF-8 bytes of a string body, which writeTo writes in one call. The
 * stream is not closed here, so the caller keeps ownership of it.
 */
package com.wellevia.chat.net;

import java.io.IOException;
import java.io.OutputStream;

public class RequestBody {
    private final String contentType;
    private final byte[] content;

    private RequestBody(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(String contentType, String content) {
        // The string is encoded once, at creation, and must not be null.
        return new RequestBody(contentType, content.getBytes(Util.UTF_8));
    }

    public String contentType() {
        return contentType;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
    }
}
