/*
 * Requests a native ad. AdRequest.load takes the native endpoint from buildUrl and the body from
 * buildRequestData, then parses the reply as a NativeResponse. The body holds the shared inventory
 * and an adPlace object with id and a size object computed from context, banner size and banner
 * type. It also holds the stored handshake when valid, plus requestData and mediationToken as
 * top-level strings. bannerSize may be null and is handed unchanged to RequestInfo.buildSize.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.BannerSize;
import com.privito.sdk.network.response.NativeResponse;
import com.privito.sdk.network.response.ResponseException;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdRequest extends AdRequest<NativeResponse> {
    @NonNull
    private final String mediationToken;
    /**
     * Put into the body as a string value, so any JSON inside it is sent escaped rather than
     * nested.
     */
    @NonNull
    private final String requestData;
    @Nullable
    private final BannerSize bannerSize;

    public NativeAdRequest(@NonNull final String adUnitId,
                           @NonNull final BannerType bannerType,
                           @Nullable final BannerSize bannerSize,
                           @NonNull final String mediationToken,
                           @NonNull final String requestData) {
        super(adUnitId, bannerType);

        this.bannerSize = bannerSize;
        this.mediationToken = mediationToken;
        this.requestData = requestData;
    }

    @Override
    @Nullable
    protected String buildUrl(@NonNull final Context context) {
        // A null or empty URL makes load throw AdRequestException.
        return EndpointUrls.getNativeUrl(adUnitId);
    }

    @Override
    @NonNull
    protected String buildRequestData(@NonNull final Context context) throws AdRequestException {
        // bannerType comes from the base class field; together with bannerSize it feeds the size
        // computed in addExtras.
        return new NativeRequestBuilder().setAdUnitId(adUnitId)
                .setBannerType(bannerType)
                .setBannerSize(bannerSize)
                .setMediationToken(mediationToken)
                .setRequestData(requestData)
                .buildRequest(context);
    }

    @NonNull
    @Override
    protected NativeResponse parseResponse(@NonNull final String data) throws ResponseException {
        return parseNativeResponse(data);
    }

    /**
     * parseResponse delegates here, using NativeResponse.NativeParser.
     */
    @NonNull
    protected NativeResponse parseNativeResponse(@NonNull final String data) throws ResponseException {
        return new NativeResponse.NativeParser(data).parse();
    }

    @NonNull
    @Override
    public Handshake getHandshakeRequest() {
        return super.getHandshakeRequest();
    }

    /**
     * Unlike the banner builder, it sends no adNetworkId or adapter status; its extra data goes
     * into adPlace through addExtras.
     */
    private static final class NativeRequestBuilder extends HandshakeJsonBuilder {
        @Nullable
        private String requestData;
        @Nullable
        private String mediationToken;
        @Nullable
        private BannerSize bannerSize;
        @Nullable
        private BannerType bannerType;


        @NonNull
        private NativeRequestBuilder setAdUnitId(@NonNull final String adUnitId) {
            this.placeId = adUnitId;
            return this;
        }

        @NonNull
        private NativeRequestBuilder setRequestData(@Nullable final String requestData) {
            this.requestData = requestData;
            return this;
        }

        @NonNull
        private NativeRequestBuilder setMediationToken(@Nullable final String mediationToken) {
            this.mediationToken = mediationToken;
            return this;
        }

        @NonNull
        private NativeRequestBuilder setBannerSize(@Nullable final BannerSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        @NonNull
        private NativeRequestBuilder setBannerType(@Nullable final BannerType bannerType) {
            this.bannerType = bannerType;
            return this;
        }

        @NonNull
        @WorkerThread
        private String buildRequest(@NonNull final Context context) throws AdRequestException {
            try {
                final JSONObject result = buildJson(context);

                // A null requestData or mediationToken removes that key rather than writing null.
                result.put("requestData", requestData);
                result.put("mediationToken", mediationToken);
                return result.toString();
            } catch (JSONException e) {
                throw new AdRequestException(e);
            }
        }

        @Override
        protected void addExtras(@NonNull Context context, @NonNull JSONObject result) throws JSONException {
            result.put("size", RequestInfo.buildSize(context, bannerSize, bannerType));
        }
    }
}
