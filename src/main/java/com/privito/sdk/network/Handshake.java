package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.network.response.BannerResponse;
import com.privito.sdk.network.response.ResponseException;

import org.json.JSONException;

/**
 * The handshake request: posts the inventory and the ad place to the handshake endpoint;
 * AdRequest keeps the handshake the reply carries.
 */
public class Handshake extends AdRequest<BannerResponse> {

    public Handshake(@NonNull String adUnitId, @NonNull BannerType bannerType) {
        super(adUnitId, bannerType);
    }

    /**
     * This is the handshake, so none is needed before it.
     */
    @Override
    protected void ensureHandshake(@NonNull Context context) {
    }

    @Nullable
    @Override
    protected String buildUrl(@NonNull Context context) {
        // Null when no base URL is set, and the request then fails.
        return EndpointUrls.getHandshakeUrl(adUnitId);
    }

    @NonNull
    @Override
    protected String buildRequestData(@NonNull Context context) throws AdRequestException {
        // Only the place id is set on it, to the ad unit id.
        final BaseJsonBuilder builder = new BaseJsonBuilder() {
        };
        builder.placeId = adUnitId;
        try {
            return builder.buildJson(context).toString();
        } catch (JSONException e) {
            // JSON failures become AdRequestException, so the request fails as an IOException.
            throw new AdRequestException(e);
        }
    }

    @NonNull
    @Override
    protected BannerResponse parseResponse(@NonNull String data) throws ResponseException {
        // The handshake reply is parsed as a banner response.
        return new BannerResponse.Parser(data).parse();
    }
}
