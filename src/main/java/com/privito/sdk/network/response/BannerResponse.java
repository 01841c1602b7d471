/*
 * Types the shared ApiResponse as the reply of the banner and handshake endpoints. Its Parser
 * passes the reply text to the base parser and supplies create, which turns the status, message
 * and handshake into a BannerResponse.
 */
package com.privito.sdk.network.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.banner.Handshake;
import com.privito.sdk.mediation.ResponseStatus;

/**
 * Reply of the banner (load status) and handshake endpoints: status, message and handshake.
 */
public class BannerResponse extends ApiResponse {

    BannerResponse(@NonNull ResponseStatus status, @Nullable String message, @Nullable Handshake handshake) {
        super(status, message, handshake);
    }

    public static class Parser extends ApiResponse.Parser<BannerResponse> {

        /**
         * Can fail at construction, since the base parser's constructor declares
         * ResponseException.
         */
        public Parser(@NonNull String responseStr) throws ResponseException {
            super(responseStr);
        }

        @NonNull
        @Override
        protected BannerResponse create(@NonNull ResponseStatus status, @Nullable String message,
                                        @Nullable Handshake handshake) {
            return new BannerResponse(status, message, handshake);
        }
    }
}
