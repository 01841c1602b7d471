/*
 * Fills in the AdRequest hooks for the mediation call. The URL is the mediation endpoint for the
 * ad unit, the body is JSON from JsonRequestBuilder, and the reply is read into a
 * MediationResponse by its parser.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.network.response.MediationResponse;
import com.privito.sdk.network.response.ResponseException;

/**
 * The mediation request: posts the ad place to the mediation endpoint and gets back the ordered
 * commands to try.
 */
public class MediationAdRequest extends AdRequest<MediationResponse> {

    public MediationAdRequest(@NonNull String adUnitId, @NonNull BannerType bannerType) {
        super(adUnitId, bannerType);
    }

    @Nullable
    @Override
    protected String buildUrl(@NonNull Context context) {
        // The URL depends only on the ad unit id.
        return EndpointUrls.getMediationUrl(adUnitId);
    }

    @NonNull
    @Override
    protected String buildRequestData(@NonNull Context context) throws AdRequestException {
        return new JsonRequestBuilder().setAdUnitId(adUnitId).buildRequest(context);
    }

    @NonNull
    @Override
    protected MediationResponse parseResponse(@NonNull String data) throws ResponseException {
        // Unreadable replies come out as ResponseException, which is an IOException, so callers
        // handle them with other I/O failures.
        return new MediationResponse.MediationParser(data).parse();
    }
}
