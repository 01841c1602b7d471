package com.privito.sdk.utils;

import android.util.Log;

/**
 * The SDK's log, under one tag. Debug output is on when that tag is loggable at DEBUG
 * ({@code setprop log.tag.Privito DEBUG}).
 */
public final class PrivitoLogger {
    private static final String TAG = "Privito";

    private PrivitoLogger() {
    }

    public static boolean isDebugMode() {
        // Checked on every call, not cached.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String message) {
        if (isDebugMode()) {
            // String.valueOf turns a null message into "null", so Log always gets a string.
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void debug(String message, Exception e) {
        if (isDebugMode()) {
            Log.d(TAG, String.valueOf(message), e);
        }
    }

    public static void info(String message) {
        // Info, warn and error ignore debug mode and always log.
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
    }
}
