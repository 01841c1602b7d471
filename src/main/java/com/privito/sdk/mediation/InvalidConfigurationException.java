package com.privito.sdk.mediation;

/**
 * An adapter can't be built: the format is unsupported, a parameter is missing, or no network
 * config has the command's name.
 */
public class InvalidConfigurationException extends Exception {
    /**
     * The message is all the caller gets; no cause is kept.
     */
    public InvalidConfigurationException(String message) {
        super(message);
    }
}
