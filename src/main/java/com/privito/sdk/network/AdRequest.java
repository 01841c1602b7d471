/*
 * Runs one ad request for one ad unit on a worker thread. load rejects units marked do-not-disturb
 * and makes sure a handshake exists, loading one through a lazily created Handshake request if
 * needed. It then asks the subclass for the URL and JSON body, posts them, and asks the subclass
 * to parse the reply. The unit's stored handshake is replaced with the reply's handshake on OK or
 * EMPTY status. It is reset on any other status, or when building, sending or parsing throws one
 * of the caught exceptions. The nested builders produce a body of inventory and adPlace, with the
 * stored handshake added when valid and subclass fields on top.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.privito.sdk.banner.HandshakeStorage;
import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.network.http.HttpBody;
import com.privito.sdk.network.http.HttpClient;
import com.privito.sdk.network.http.HttpMethod;
import com.privito.sdk.network.http.HttpRequest;
import com.privito.sdk.network.response.ApiResponse;
import com.privito.sdk.network.response.ResponseException;
import com.privito.sdk.utils.PrivitoLogger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply buildUrl, buildRequestData and parseResponse; T is the parsed reply type whose
 * status and handshake decide what load writes to HandshakeStorage.
 */
abstract class AdRequest<T extends ApiResponse> {
    @NonNull
    protected final String adUnitId;
    @NonNull
    protected final BannerType bannerType;
    @NonNull
    private final HttpClient httpClient;
    @NonNull
    protected final HandshakeStorage handshakeStorage;
    /**
     * Created on the first getHandshakeRequest call and reused by later calls on this instance.
     */
    @Nullable
    private Handshake handshakeRequest;

    /**
     * Uses the shared HandshakeStorage singleton and a new HttpClient; the package-private
     * constructor lets tests inject both.
     */
    public AdRequest(@NonNull final String adUnitId,
                     @NonNull final BannerType bannerType) {
        this(adUnitId, bannerType, HandshakeStorage.getInstance(),
                new HttpClient());
    }

    @VisibleForTesting
    AdRequest(@NonNull final String adUnitId,
              @NonNull final BannerType bannerType,
              @NonNull final HandshakeStorage storage,
              @NonNull final HttpClient httpClient) {

        this.adUnitId = adUnitId;
        this.bannerType = bannerType;
        this.httpClient = httpClient;
        this.handshakeStorage = storage;
    }

    /**
     * Performs blocking network I/O, so it must not run on the main thread; it returns the parsed
     * reply or throws one of the two declared exception types.
     */
    @NonNull
    @WorkerThread
    public T load(@NonNull final Context context) throws AdRequestException, ResponseException {
        // A do-not-disturb unit is rejected before any handshake or network work, and its stored
        // handshake is left untouched.
        if (handshakeStorage.isDoNotDisturb(adUnitId)) {
            throw new AdRequestException("Endpoint DND for <" + adUnitId + ">");
        }

        // Sits outside the try below, so a failure while loading the handshake propagates without
        // resetting the stored handshake.
        ensureHandshake(context);

        try {
            @Nullable final String url = buildUrl(context);
            // A null or empty endpoint aborts here; the AdRequestException catch below then resets
            // the unit's handshake.
            if (TextUtils.isEmpty(url)) {
                throw new AdRequestException("Endpoint not found for <" + adUnitId + ">");
            }
            @NonNull final String data = buildRequestData(context);
            PrivitoLogger.debug(String.format(
                    "Thread name: %s, REQUEST: url %s [%s]",
                    Thread.currentThread().getName(),
                    url, data));
            @Nullable String response = httpClient.execute(
                    new HttpRequest.Builder()
                            .setMethod(HttpMethod.POST)
                            .setUrl(url)
                            .setBody(new HttpBody(data, "application/json"))
                            .build())
                    .getBody();
            PrivitoLogger.debug(String.format(
                    "Thread name: %s, RESPONSE: %s",
                    Thread.currentThread().getName(),
                    response));
            // A null body becomes an empty string so parseResponse always receives non-null input.
            if (response == null) {
                response = "";
            }
            final T result = parseResponse(response);
            // The handshake is kept only for successful or empty responses
            if (result.getStatus() == ResponseStatus.OK
                    || result.getStatus() == ResponseStatus.EMPTY) {
                handshakeStorage.putHandshake(adUnitId, result.getHandshake());
            } else {
                handshakeStorage.resetHandshake(adUnitId);
            }
            return result;
        } catch (AdRequestException e) {
            handshakeStorage.resetHandshake(adUnitId);
            throw e;
        } catch (ResponseException e) {
            handshakeStorage.resetHandshake(adUnitId);
            throw e;
        } catch (IOException e) {
            handshakeStorage.resetHandshake(adUnitId);
            throw new AdRequestException(e);
        }
    }

    /**
     * Only loads a handshake when storage reports none valid for this unit, delegating to the
     * request from getHandshakeRequest.
     */
    protected void ensureHandshake(@NonNull final Context context) throws AdRequestException, ResponseException {
        if (!handshakeStorage.hasValidHandshake(adUnitId)) {
            getHandshakeRequest().load(context);
        }
    }

    @NonNull
    protected abstract String buildRequestData(@NonNull final Context context) throws AdRequestException;

    @Nullable
    protected abstract String buildUrl(@NonNull final Context context);

    @NonNull
    protected abstract T parseResponse(@NonNull final String data) throws ResponseException;

    @NonNull
    public Handshake getHandshakeRequest() {
        if (handshakeRequest == null) {
            handshakeRequest = new Handshake(adUnitId, bannerType);
        }
        return handshakeRequest;
    }

    /**
     * Produces {"inventory": ..., "adPlace": {"id": placeId, ...extras}}; when placeId is null,
     * JSONObject.put removes the id key instead of writing null.
     */
    static abstract class BaseJsonBuilder {
        @Nullable
        protected String placeId;

        @NonNull
        @WorkerThread
        protected JSONObject buildJson(@NonNull final Context context) throws JSONException {
            final JSONObject result = new JSONObject();
            result.put("inventory", RequestInfo.buildInventory(context));

            result.put("adPlace", buildPlace(context));
            return result;
        }

        @NonNull
        private JSONObject buildPlace(@NonNull final Context context) throws JSONException {
            final JSONObject result = new JSONObject();
            result.put("id", placeId);
            addExtras(context, result);
            return result;
        }

        /**
         * Hook for subclasses to add fields to the adPlace object; it does nothing by default.
         */
        protected void addExtras(@NonNull Context context, JSONObject json) throws JSONException {

        }
    }

    /**
     * Adds the stored handshake data under "handshake" only when placeId is non-empty and storage
     * holds a valid handshake for it; it reads HandshakeStorage.getInstance(), not the storage
     * injected into the request.
     */
    abstract static class HandshakeJsonBuilder extends BaseJsonBuilder {
        @NonNull
        @Override
        protected JSONObject buildJson(@NonNull Context context) throws JSONException {
            final JSONObject result = super.buildJson(context);

            if (!TextUtils.isEmpty(placeId) && HandshakeStorage.getInstance().hasValidHandshake(placeId)) {
                final com.privito.sdk.banner.Handshake handshake = HandshakeStorage.getInstance().getHandshake(placeId);
                // Guards against a null result from getHandshake; without a handshake the key is
                // simply omitted.
                if (handshake != null) {
                    result.put("handshake", RequestInfo.buildHandshake(handshake.getData()));
                }
            }
            return result;
        }
    }

    /**
     * Adds adNetworkId and mediationToken at the top level of the handshake-aware body; null
     * values leave their keys out.
     */
    @SuppressWarnings("ConstantConditions")
    static final class JsonRequestBuilder extends HandshakeJsonBuilder {
        @Nullable
        private String adNetworkId;
        @Nullable
        private String mediationToken;

        protected JsonRequestBuilder() {
            // nothing
        }

        @NonNull
        protected JsonRequestBuilder setAdUnitId(@NonNull final String adUnitId) {
            this.placeId = adUnitId;
            return this;
        }

        @NonNull
        protected JsonRequestBuilder setAdNetworkId(@Nullable final String adNetworkId) {
            this.adNetworkId = adNetworkId;
            return this;
        }

        @NonNull
        protected JsonRequestBuilder setMediationToken(@Nullable final String mediationToken) {
            this.mediationToken = mediationToken;
            return this;
        }

        @NonNull
        @WorkerThread
        protected String buildRequest(@NonNull final Context context) throws AdRequestException {
            try {
                final JSONObject result = buildJson(context);

                result.put("adNetworkId", adNetworkId);
                result.put("mediationToken", mediationToken);
                return result.toString();
            } catch (JSONException e) {
                throw new AdRequestException(e);
            }
        }
    }

}
