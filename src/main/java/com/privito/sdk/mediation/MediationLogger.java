/*
 * Logging sink for adapters, with levels from debug to error and a debug-mode flag.
 */
package com.privito.sdk.mediation;

public interface MediationLogger {
    void error(String message, Exception exception);

    void error(String message);

    void warn(String message);

    void debug(String message);

    void debug(String message, Exception exception);

    void info(String message);

    boolean isDebugMode();
}
