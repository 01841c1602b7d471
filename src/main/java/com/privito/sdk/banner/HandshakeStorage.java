/*
 * Keeps the latest Handshake for each ad unit id in one process-wide instance backed by a
 * ConcurrentHashMap, so threads can read and replace entries without locking. Queries treat a
 * missing entry as neither valid nor in do-not-disturb.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last handshake of each ad unit, shared by the loader threads.
 */
public class HandshakeStorage {
    private static final HandshakeStorage INSTANCE = new HandshakeStorage();

    private final Map<String, Handshake> handshakes = new ConcurrentHashMap<>();

    @NonNull
    public static HandshakeStorage getInstance() {
        return INSTANCE;
    }

    public boolean isDoNotDisturb(@NonNull String adUnitId) {
        final Handshake handshake = handshakes.get(adUnitId);
        // Expired handshakes stay stored, and each check compares against the current time, so an
        // entry can be present yet be neither valid nor do-not-disturb.
        return handshake != null && handshake.isDoNotDisturb();
    }

    public boolean hasValidHandshake(@NonNull String adUnitId) {
        final Handshake handshake = handshakes.get(adUnitId);
        return handshake != null && handshake.isValid();
    }

    /**
     * Null removes the entry, because ConcurrentHashMap rejects null values; otherwise put
     * replaces any earlier handshake for the unit.
     */
    public void putHandshake(@NonNull String adUnitId, @Nullable Handshake handshake) {
        if (handshake == null) {
            handshakes.remove(adUnitId);
        } else {
            handshakes.put(adUnitId, handshake);
        }
    }

    public void resetHandshake(@NonNull String adUnitId) {
        handshakes.remove(adUnitId);
    }

    @Nullable
    public Handshake getHandshake(@NonNull String adUnitId) {
        return handshakes.get(adUnitId);
    }
}
