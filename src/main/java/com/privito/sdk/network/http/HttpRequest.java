/*
 * Immutable description of one HTTP request, holding URL, method, headers and an optional body,
 * created only through Builder.
 */
package com.privito.sdk.network.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {

    @NonNull private final String url;
    @NonNull private final HttpMethod method;
    @NonNull private final Map<String, String> headers;
    @Nullable private final RequestBody body;

    private HttpRequest(@NonNull String url, @NonNull HttpMethod method,
                        @NonNull Map<String, String> headers, @Nullable RequestBody body) {
        this.url = url;
        this.method = method;
        // The headers are copied and wrapped, so later changes to the map given in do not reach
        // the request, and callers cannot modify what getHeaders returns.
        this.headers = Collections.unmodifiableMap(new HashMap<>(headers));
        this.body = body;
    }

    @NonNull
    public String getUrl() {
        return this.url;
    }

    @NonNull
    public HttpMethod getMethod() {
        return this.method;
    }

    @NonNull
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Nullable
    public RequestBody getBody() {
        return this.body;
    }

    /**
     * Values can be set in any order; build checks them and fills in defaults.
     */
    public static final class Builder {
        @Nullable private String url;
        @Nullable private HttpMethod method;
        @Nullable private Map<String, String> headers;
        @Nullable private RequestBody body;

        @NonNull
        public Builder setUrl(@Nullable String url) {
            this.url = url;
            return this;
        }

        @NonNull
        public Builder setMethod(@Nullable HttpMethod method) {
            this.method = method;
            return this;
        }

        @NonNull
        public Builder setBody(@Nullable RequestBody body) {
            this.body = body;
            return this;
        }

        @NonNull
        public HttpRequest build() {
            // A null or empty URL fails with IllegalArgumentException. A missing method becomes
            // GET and missing headers become an empty map. The body may stay null, in which case
            // HttpClient sends no body.
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url");
            }
            if (method == null) {
                method = HttpMethod.GET;
            }
            if (headers == null) {
                headers = Collections.emptyMap();
            }
            return new HttpRequest(url, method, headers, body);
        }
    }
}
