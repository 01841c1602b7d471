/*
 * A SHOW_AD mediation command that carries what the server delivered for one ad: optional HTML, a
 * video URL, a VAST string and native ad data, any of which may be null.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.mediation.NativeAdData;

/**
 * Show an ad the server already delivered.
 */
public class NativeAdCommand extends MediationCommand {
    @Nullable private final String html;
    @Nullable private final String videoUrl;
    @Nullable private final String vast;
    @Nullable private final NativeAdData nativeAdData;

    public NativeAdCommand(@Nullable String mediationToken, @NonNull String adNetworkId,
                           @Nullable String html, @Nullable String videoUrl, @Nullable String vast,
                           @Nullable NativeAdData nativeAdData) {
        super(CommandType.SHOW_AD, mediationToken, adNetworkId);
        this.html = html;
        this.videoUrl = videoUrl;
        this.vast = vast;
        this.nativeAdData = nativeAdData;
    }

    /**
     * Null when the command was built without native data, so callers must check for it before
     * rendering.
     */
    @Nullable
    public NativeAdData getNativeAdData() {
        return nativeAdData;
    }
}
