package com.privito.sdk.mediation;

/**
 * When a shown ad counts as seen: the share of it on screen, for how long.
 */
public class ImpressionOptions {
    /**
     * Half the view for one second; every caller shares this one instance.
     */
    private static final ImpressionOptions DEFAULT = new ImpressionOptions(50, 1000);

    public final int minVisiblePercent;
    public final long minVisibleMillis;

    private ImpressionOptions(int minVisiblePercent, long minVisibleMillis) {
        this.minVisiblePercent = minVisiblePercent;
        this.minVisibleMillis = minVisibleMillis;
    }

    public static ImpressionOptions getImpressionOptions() {
        return DEFAULT;
    }
}
