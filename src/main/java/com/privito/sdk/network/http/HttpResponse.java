/*
 * Holds one reply, built through HttpResponseBuilder and not changed afterwards. Status, message,
 * length, content type and headers are plain values. The body is a live stream that can be read
 * once, either raw through getInputStream or whole through getBody, which closes it.
 */
package com.privito.sdk.network.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * Status, headers, content type and the body stream of one reply.
 */
public class HttpResponse {
    private final int statusCode;
    @Nullable private final InputStream body;
    private final long contentLength;
    @Nullable private final String message;
    @NonNull private final Map<String, String> headers;
    @Nullable private final String contentType;

    /**
     * Copies the builder's fields, so later setter calls on the same builder don't alter a built
     * response.
     */
    private HttpResponse(HttpResponseBuilder builder) {
        this.statusCode = builder.statusCode;
        this.body = builder.body;
        this.contentLength = builder.contentLength;
        this.message = builder.message;
        this.headers = builder.headers;
        this.contentType = builder.contentType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The raw body stream; null when the reply has none.
     */
    @Nullable
    public InputStream getInputStream() {
        return body;
    }

    /**
     * Reads the whole body as UTF-8 and closes it; null when the reply has none.
     */
    @Nullable
    public String getBody() throws IOException {
        if (body == null) {
            return null;
        }
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1; a 10,000-byte body takes reads of 4096,
            // 4096 and 1808 bytes.
            for (int n; (n = body.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding all collected bytes at once keeps intact a multi-byte character that was
            // split across two chunks.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on failure, so the stream is closed after any getBody call and
            // can't be read again.
            IoUtils.closeQuietly(body);
        }
    }

    public long getContentLength() {
        return contentLength;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @NonNull
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nullable
    public String getContentType() {
        return contentType;
    }

    public static class HttpResponseBuilder {
        /**
         * Left unset, the status and content length stay 0 and the nullable fields stay null.
         */
        private int statusCode;
        @Nullable private InputStream body;
        private long contentLength;
        @Nullable private String message;
        /**
         * Starts empty, and setHeaders can't store null, so getHeaders never returns null.
         */
        @NonNull private Map<String, String> headers = Collections.emptyMap();
        @Nullable private String contentType;

        public HttpResponseBuilder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public HttpResponseBuilder setBody(@Nullable InputStream body) {
            this.body = body;
            return this;
        }

        public HttpResponseBuilder setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public HttpResponseBuilder setMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        public HttpResponseBuilder setHeaders(@NonNull Map<String, String> headers) {
            // A read-only view: holders of the response can't modify it, but it still shows later
            // changes to the map passed in.
            this.headers = Collections.unmodifiableMap(headers);
            return this;
        }

        public HttpResponseBuilder setContentType(@Nullable String contentType) {
            this.contentType = contentType;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
