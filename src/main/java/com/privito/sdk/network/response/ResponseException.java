package com.privito.sdk.network.response;

import java.io.IOException;

/**
 * A server reply that can't be read or lacks a required field.
 */
public class ResponseException extends IOException {

    /**
     * Extends IOException, so it passes through Loader's error path without wrapping.
     */
    public ResponseException(String message) {
        super(message);
    }

    public ResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
