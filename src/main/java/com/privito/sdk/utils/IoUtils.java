/*
 * Stream helpers with a private constructor; only static methods.
 */
package com.privito.sdk.utils;

import android.support.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Ignores null and swallows an IOException from close, so it fits finally blocks without
     * replacing the exception already in flight.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
