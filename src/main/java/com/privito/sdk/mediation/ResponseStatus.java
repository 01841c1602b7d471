package com.privito.sdk.mediation;

import android.support.annotation.Nullable;

/**
 * Status of a server reply. OK and EMPTY replies carry a handshake; ERROR replies never pass one on.
 */
public enum ResponseStatus {
    OK, EMPTY, ERROR;

    /**
     * Matches the server's value without regard to case; null or an unknown value gives null.
     */
    @Nullable
    public static ResponseStatus parse(@Nullable String value) {
        for (ResponseStatus status : values()) {
            // equalsIgnoreCase is false for null, so null falls through to the null result; "ok"
            // matches OK.
            if (status.name().equalsIgnoreCase(value)) {
                return status;
            }
        }
        return null;
    }
}
