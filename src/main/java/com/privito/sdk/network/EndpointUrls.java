package com.privito.sdk.network;

import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * The ad server's endpoints, under the base URL that the system property {@code privito.endpoint}
 * sets. Without it every URL is null and requests fail with "Endpoint not found".
 */
public final class EndpointUrls {
    public static final String BASE_URL_PROPERTY = "privito.endpoint";

    private EndpointUrls() {
    }

    /**
     * The ad unit id is not used; every URL depends only on the base.
     */
    @Nullable
    public static String getHandshakeUrl(String adUnitId) {
        return url("handshake");
    }

    @Nullable
    public static String getMediationUrl(String adUnitId) {
        return url("mediation");
    }

    @Nullable
    public static String getNativeUrl(String adUnitId) {
        return url("native");
    }

    @Nullable
    public static String getBannerUrl(String adUnitId) {
        return url("banner");
    }

    @Nullable
    public static String getCallbackUrl(String adUnitId) {
        return url("callback");
    }

    @Nullable
    private static String url(String endpoint) {
        final String base = System.getProperty(BASE_URL_PROPERTY);
        // Read on each call, so a changed property applies to the next request. An unset or empty
        // base gives null; base "x" gives "x/native".
        return TextUtils.isEmpty(base) ? null : base + "/" + endpoint;
    }
}
