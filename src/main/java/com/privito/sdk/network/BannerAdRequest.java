/*
 * Requests a banner ad. AdRequest.load calls buildUrl for the unit's banner endpoint and
 * buildRequestData to serialize the unit id, network id, adapter status and mediation token
 * through a private builder. It then calls parseResponse to turn the reply into a BannerResponse.
 * The constructor fixes all four values, so repeated loads of one instance differ only in the
 * inventory and handshake that the base builder adds at build time.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.network.response.BannerResponse;
import com.privito.sdk.network.response.ResponseException;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdRequest extends AdRequest<BannerResponse> {
    @NonNull
    private final AdapterStatus adapterStatus;
    @NonNull
    protected final String adNetworkId;
    @NonNull
    protected final String mediationToken;

    public BannerAdRequest(@NonNull final String adUnitId,
                           @NonNull final BannerType bannerType,
                           @NonNull final String mediationToken,
                           @NonNull final String adNetworkId,
                           @NonNull final AdapterStatus adapterStatus) {
        super(adUnitId, bannerType);

        this.adNetworkId = adNetworkId;
        this.mediationToken = mediationToken;
        this.adapterStatus = adapterStatus;
    }

    /**
     * A null or empty URL returned here makes load throw an AdRequestException and reset the
     * handshake.
     */
    @Override
    @Nullable
    protected String buildUrl(@NonNull final Context context) {
        return EndpointUrls.getBannerUrl(adUnitId);
    }

    @Override
    @NonNull
    protected String buildRequestData(@NonNull final Context context) throws AdRequestException {
        return new BannerRequestBuilder().setAdUnitId(adUnitId)
                .setAdNetworkId(adNetworkId)
                .setAdapterStatus(adapterStatus)
                .setMediationToken(mediationToken)
                .buildRequest(context);
    }

    @NonNull
    @Override
    protected BannerResponse parseResponse(@NonNull final String data) throws ResponseException {
        return parseBannerResponse(data);
    }

    /**
     * parseResponse delegates here; overriding this method changes how banner replies are parsed
     * without touching load.
     */
    @NonNull
    protected BannerResponse parseBannerResponse(@NonNull final String data) throws ResponseException {
        return new BannerResponse.Parser(data).parse();
    }

    @NonNull
    @Override
    public Handshake getHandshakeRequest() {
        return super.getHandshakeRequest();
    }

    /**
     * Like JsonRequestBuilder but with adapterStatus; the body holds inventory, adPlace, an
     * optional handshake, and then these three top-level fields.
     */
    private static final class BannerRequestBuilder extends HandshakeJsonBuilder {
        @Nullable
        private String adNetworkId;
        @Nullable
        private AdapterStatus adapterStatus;
        @Nullable
        private String mediationToken;

        @NonNull
        private BannerRequestBuilder setAdUnitId(@NonNull final String adUnitId) {
            this.placeId = adUnitId;
            return this;
        }

        @NonNull
        private BannerRequestBuilder setAdNetworkId(@Nullable final String adNetworkId) {
            this.adNetworkId = adNetworkId;
            return this;
        }

        @NonNull
        private BannerRequestBuilder setAdapterStatus(@Nullable final AdapterStatus adapterStatus) {
            this.adapterStatus = adapterStatus;
            return this;
        }

        @NonNull
        private BannerRequestBuilder setMediationToken(@Nullable final String mediationToken) {
            this.mediationToken = mediationToken;
            return this;
        }

        @NonNull
        @WorkerThread
        private String buildRequest(@NonNull final Context context) throws AdRequestException {
            try {
                final JSONObject result = buildJson(context);

                result.put("adNetworkId", adNetworkId);
                // Sent as the enum constant name; a null status puts null, which removes the key.
                result.put("adapterStatus", adapterStatus == null ? null : adapterStatus.name());
                result.put("mediationToken", mediationToken);
                return result.toString();
            } catch (JSONException e) {
                throw new AdRequestException(e);
            }
        }
    }
}
