package com.privito.sdk.banner;

import android.support.annotation.Nullable;

/**
 * What a mediation command asks for: a client-side network ad, a server ad made from request data,
 * or an ad the server already delivered.
 */
public enum CommandType {
    GET_CLIENT_AD, GET_SERVER_AD, SHOW_AD;

    /**
     * Matches without regard to case; null or an unknown name gives null.
     */
    @Nullable
    public static CommandType fromName(@Nullable String name) {
        for (CommandType type : values()) {
            // equalsIgnoreCase(null) is false, so null falls through to null. "show_ad" gives
            // SHOW_AD.
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
