package com.privito.sdk.network;

import java.io.IOException;

/**
 * An ad request that could not be made or sent.
 */
public class AdRequestException extends IOException {

    public AdRequestException(String message) {
        super(message);
    }

    /**
     * Wraps a cause such as a JSONException so it fails as an IOException.
     */
    public AdRequestException(Throwable cause) {
        super(cause);
    }
}
