package com.privito.sdk.banner;

/**
 * Where an ad is in its life: idle, loading, loaded, shown or clicked.
 */
enum BannerState {
    INITIAL, LOADING, LOADED, IMPRESSION, CLICK;

    /**
     * A loaded ad, shown or not yet, can be rendered.
     */
    boolean isReady() {
        // CLICK is not ready, so a clicked ad is no longer rendered.
        return this == LOADED || this == IMPRESSION;
    }
}
