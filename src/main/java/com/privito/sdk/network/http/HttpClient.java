/*
 * Sends HTTP requests through HttpURLConnection and returns each reply as an HttpResponse. execute
 * starts a Chain at index 0. Each Chain.proceed passes the request to the interceptor at its
 * index, together with a chain one step further on. Once no interceptor is left, it calls
 * executeRequest, which configures the connection in openConnection, writes any body, and reads
 * the reply in readResponse. The constructor's timeout is used by every connection, and the
 * constructor also replaces the process-wide default SSL socket factory.
 */
package com.privito.sdk.network.http;

import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {

    private final int timeoutMillis;
    @Nullable private List<HttpInterceptor> interceptors;
    private boolean started;

    public HttpClient() {
        this(15000, null);
    }

    public HttpClient(int socketOperationTimeout, @Nullable SSLSessionCache sessionCache) {
        this.timeoutMillis = socketOperationTimeout;
        // This sets a static default, so the most recently constructed HttpClient decides the
        // socket factory, with its timeout and session cache, for every HttpsURLConnection in the
        // process.
        HttpsURLConnection.setDefaultSSLSocketFactory(
            SSLCertificateSocketFactory.getDefault(socketOperationTimeout, sessionCache));
    }

    @NonNull
    private static HttpResponse readResponse(@NonNull HttpURLConnection connection) throws IOException {
        int statusCode = connection.getResponseCode();
        InputStream body;
        // Codes below 400 read the normal stream. Codes of 400 and above use the error stream, so
        // a 404 still gives a response with a body instead of the exception getInputStream would
        // throw.
        if (statusCode < 400) {
            body = connection.getInputStream();
        } else {
            body = connection.getErrorStream();
        }

        Map<String, String> headers = new HashMap<>();
        // Only the first value of each header is kept, and the null key, which HttpURLConnection
        // uses for the status line, is left out.
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() != null && field.getValue().size() > 0) {
                headers.put(field.getKey(),
                    field.getValue() == null ? "" : field.getValue().get(0));
            }
        }

        return new HttpResponse.HttpResponseBuilder()
            .setStatusCode(statusCode)
            .setBody(body)
            .setContentLength(connection.getContentLength())
            .setMessage(connection.getResponseMessage())
            .setHeaders(headers)
            .setContentType(connection.getContentType())
            .build();
    }

    @NonNull
    public final HttpResponse execute(@NonNull HttpRequest request) throws IOException {
        if (!started) {
            started = true;
        }
        HttpInterceptor.InterceptorChain chain = new Chain(0, request);
        return chain.proceed(request);
    }

    @NonNull
    private HttpResponse executeRequest(@NonNull HttpRequest request) throws IOException {
        final HttpURLConnection connection = openConnection(request);
        final RequestBody body = request.getBody();
        if (body != null) {
            try (OutputStream out = connection.getOutputStream()) {
                body.writeTo(out);
                out.flush();
            } catch (IOException e) {
                // Only a failed body write disconnects, and the exception is rethrown. On success
                // the connection stays open, because the returned response holds its body stream.
                connection.disconnect();
                throw e;
            }
        }
        return readResponse(connection);
    }

    @NonNull
    @VisibleForTesting
    HttpURLConnection openConnection(@NonNull HttpRequest request) throws IOException {
        final URL url = new URL(request.getUrl());
        final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(request.getMethod().toString());
        conn.setConnectTimeout(timeoutMillis);
        conn.setReadTimeout(timeoutMillis);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(false);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        final RequestBody body = request.getBody();
        // These are set after the request's own headers, so they replace any Content-Length or
        // Content-Type the request carried. setDoOutput lets executeRequest write the body.
        if (body != null) {
            conn.setRequestProperty("Content-Length", String.valueOf(body.getContentLength()));
            conn.setRequestProperty("Content-Type", body.getContentType());
            conn.setDoOutput(true);
        }
        return conn;
    }

    private class Chain implements HttpInterceptor.InterceptorChain {

        private final int index;
        private final HttpRequest request;

        Chain(int index, HttpRequest request) {
            this.index = index;
            this.request = request;
        }

        // Hands the request to the next interceptor, or sends it once all interceptors have run.
        @Override
        @NonNull
        public HttpResponse proceed(@NonNull HttpRequest request) throws IOException {
            final HttpResponse response;
            // With two interceptors, chain 0 calls interceptor 0 with chain 1, which calls
            // interceptor 1 with chain 2. Chain 2's index equals the list size, so it sends the
            // request. What gets sent is the request passed to proceed, not the field, so an
            // interceptor can pass on a changed request.
            if (interceptors != null && index < interceptors.size()) {
                final HttpInterceptor.InterceptorChain next = new Chain(index + 1, request);
                response = interceptors.get(index).intercept(next);
            } else {
                response = executeRequest(request);
            }
            return response;
        }
    }
}
