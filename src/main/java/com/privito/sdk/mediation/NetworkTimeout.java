package com.privito.sdk.mediation;

/**
 * How long one network may take to load; a video has to cache first.
 */
public enum NetworkTimeout {
    /**
     * STANDARD allows ten seconds, VIDEO thirty.
     */
    STANDARD(10000), VIDEO(30000);

    public final int delayMillis;

    NetworkTimeout(int delayMillis) {
        this.delayMillis = delayMillis;
    }
}
