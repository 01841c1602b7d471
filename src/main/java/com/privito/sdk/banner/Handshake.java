package com.privito.sdk.banner;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * The handshake a server reply carries. Requests echo its data back; "ttl" is how many seconds it
 * stays valid, "dnd" how many seconds the ad unit must not be requested.
 */
public class Handshake {
    /**
     * The whole reply object as received, echoed back by requests.
     */
    @NonNull private final JSONObject data;
    private final long validUntil;
    private final long doNotDisturbUntil;

    private Handshake(@NonNull JSONObject data, long validUntil, long doNotDisturbUntil) {
        this.data = data;
        this.validUntil = validUntil;
        this.doNotDisturbUntil = doNotDisturbUntil;
    }

    @NonNull
    public JSONObject getData() {
        return data;
    }

    public boolean isValid() {
        // Strictly before the deadline, so a ttl of 0 is invalid at once.
        return System.currentTimeMillis() < validUntil;
    }

    public boolean isDoNotDisturb() {
        return System.currentTimeMillis() < doNotDisturbUntil;
    }

    public static class HandshakeParser {
        @NonNull private final JSONObject json;

        public HandshakeParser(@NonNull JSONObject json) {
            this.json = json;
        }

        @NonNull
        public Handshake build() {
            final long now = System.currentTimeMillis();
            // Times count from parsing. For example, "ttl": 300 gives now + 300000 ms. A missing
            // "ttl" or "dnd" reads as 0, so it expires immediately.
            return new Handshake(json, now + json.optLong("ttl") * 1000, now + json.optLong("dnd") * 1000);
        }
    }
}
