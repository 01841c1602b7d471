/*
 * A request body holding a string already encoded to UTF-8, so the length it reports is the byte
 * count it writes.
 */
package com.privito.sdk.network.http;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A text body, sent as UTF-8.
 */
public class HttpBody implements RequestBody {
    @NonNull private final byte[] content;
    @NonNull private final String contentType;

    public HttpBody(@NonNull String content, @NonNull String contentType) {
        // Encoded once here: "é" is one char but two bytes, and getContentLength counts the bytes.
        this.content = content.getBytes(StandardCharsets.UTF_8);
        this.contentType = contentType;
    }

    @Override
    public void writeTo(@NonNull OutputStream out) throws IOException {
        // Writes without flushing or closing; the stream stays the caller's.
        out.write(content);
    }

    @Override
    public long getContentLength() {
        return content.length;
    }

    @NonNull
    @Override
    public String getContentType() {
        return contentType;
    }
}
