package com.privito.sdk.listeners;

import android.support.annotation.Nullable;

import com.privito.sdk.mediation.ResponseStatus;

/**
 * What the app hears of its ad, on the main thread.
 */
public interface AdEventCallback {
    void onAdLoaded();

    /**
     * The status may be null, so handle a failure without one.
     */
    void onAdFailed(@Nullable ResponseStatus status);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdCompleted();
}
