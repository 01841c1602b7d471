package com.privito.sdk.mediation;

/**
 * Outcome of one ad network attempt, reported to the server by its constant name.
 */
public enum AdapterStatus {
    /**
     * The server is told the constant's name, so renaming one changes what it receives.
     */
    OK, EMPTY, ERROR, TIMEOUT
}
