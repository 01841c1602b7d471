package com.privito.sdk.network.http;

import android.support.annotation.NonNull;

import java.io.IOException;

/**
 * Sees each request on its way out and may answer it or hand it on down the chain.
 */
public interface HttpInterceptor {

    /**
     * To pass a request on, call chain.proceed with it or a changed copy; returning directly
     * answers it.
     */
    @NonNull
    HttpResponse intercept(@NonNull InterceptorChain chain) throws IOException;

    /**
     * Each proceed hands the request to the rest of the chain.
     */
    interface InterceptorChain {
        @NonNull
        HttpResponse proceed(@NonNull HttpRequest request) throws IOException;
    }
}
