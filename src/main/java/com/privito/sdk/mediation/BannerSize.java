package com.privito.sdk.mediation;

/**
 * Width and height of an ad slot, in dp.
 */
public class BannerSize {
    public final int width;
    public final int height;

    /**
     * Sizes are not checked; zero or negative values are kept as given.
     */
    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
