/*
 * Holds an ad unit id and its BannerType; getSize returns null here, so a config of this class
 * carries no fixed size.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.BannerSize;

/**
 * One ad slot: its unit id and format. Native slots have no fixed size.
 */
public class BannerConfig {
    @NonNull private final String adUnitId;
    @NonNull private final BannerType type;

    public BannerConfig(@NonNull String adUnitId, @NonNull BannerType type) {
        this.adUnitId = adUnitId;
        this.type = type;
    }

    @NonNull
    public String getAdUnitId() {
        return adUnitId;
    }

    @NonNull
    public BannerType getType() {
        return type;
    }

    @Nullable
    public BannerSize getSize() {
        return null;
    }
}
