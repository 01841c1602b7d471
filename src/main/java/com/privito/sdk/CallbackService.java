/*
 * Queues every report on one shared single-thread executor, so reports run one at a time in
 * submission order and callers do not wait for the network. The load status goes through a
 * BannerAdRequest. Impression, click and completion go through sendEvent, which posts a JSON event
 * to the ad unit's callback URL when there is one and then requests each tracking URL in turn.
 * Failures are logged and dropped, with no retry.
 */
package com.privito.sdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.network.BannerAdRequest;
import com.privito.sdk.network.EndpointUrls;
import com.privito.sdk.network.http.HttpBody;
import com.privito.sdk.network.http.HttpClient;
import com.privito.sdk.network.http.HttpMethod;
import com.privito.sdk.network.http.HttpRequest;
import com.privito.sdk.utils.IoUtils;
import com.privito.sdk.utils.PrivitoLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports an ad's events to the server in the background: the load status to the banner
 * endpoint; impression, click and completion to the callback endpoint, and impression and click
 * to their tracking URLs too.
 */
public final class CallbackService {
    /**
     * One worker thread keeps reports in the order they were queued and runs them off the caller's
     * thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private CallbackService() {
    }

    public static void sendLoadStatus(@NonNull final Context context, @NonNull final String adUnitId,
                                      @NonNull final BannerType type, @NonNull final String adNetworkId,
                                      @NonNull final String mediationToken, @NonNull final AdapterStatus status) {
        // Only an IOException from the request is caught and logged here.
        EXECUTOR.execute(() -> {
            try {
                new BannerAdRequest(adUnitId, type, mediationToken, adNetworkId, status).load(context);
            } catch (IOException e) {
                PrivitoLogger.error("Load status not sent", e);
            }
        });
    }

    public static void sendImpression(@NonNull Context context, @NonNull String adUnitId, @NonNull BannerType type,
                                      @NonNull String adNetworkId, @NonNull String mediationToken,
                                      @NonNull List<String> callbackUrls) {
        sendEvent("impression", adUnitId, type, adNetworkId, mediationToken, callbackUrls);
    }

    public static void sendClick(@NonNull Context context, @NonNull String adUnitId, @NonNull BannerType type,
                                 @NonNull String adNetworkId, @NonNull String mediationToken,
                                 @NonNull List<String> callbackUrls) {
        sendEvent("click", adUnitId, type, adNetworkId, mediationToken, callbackUrls);
    }

    public static void sendCompletion(@NonNull Context context, @NonNull String adUnitId, @NonNull BannerType type,
                                      @NonNull String adNetworkId, @NonNull String mediationToken) {
        // Completion passes an empty list, so only the callback endpoint is contacted.
        sendEvent("completion", adUnitId, type, adNetworkId, mediationToken, Collections.<String>emptyList());
    }

    private static void sendEvent(final String event, final String adUnitId, final BannerType type,
                                  final String adNetworkId, final String mediationToken, final List<String> urls) {
        EXECUTOR.execute(() -> {
            // When getCallbackUrl gives null, the JSON post is skipped, but the tracking URLs are
            // still requested.
            final String url = EndpointUrls.getCallbackUrl(adUnitId);
            try {
                if (url != null) {
                    // For a click on unit u1 this gives a JSON object with event "click", adUnitId
                    // "u1" and bannerType "NATIVE", plus the network id and the mediation token.
                    final String body = new JSONObject().put("event", event).put("adUnitId", adUnitId)
                            .put("bannerType", type.name()).put("adNetworkId", adNetworkId)
                            .put("mediationToken", mediationToken).toString();
                    send(new HttpRequest.Builder().setMethod(HttpMethod.POST).setUrl(url)
                            .setBody(new HttpBody(body, "application/json")).build());
                }
                for (String trackingUrl : urls) {
                    // Tracking URLs are requested one after another with no method or body set on
                    // the builder.
                    send(new HttpRequest.Builder().setUrl(trackingUrl).build());
                }
            } catch (IOException | JSONException | IllegalArgumentException e) {
                PrivitoLogger.error("Event " + event + " not sent", e);
            }
        });
    }

    private static void send(HttpRequest request) throws IOException {
        // The response body is opened and then closed unread.
        IoUtils.closeQuietly(new HttpClient().execute(request).getInputStream());
    }
}
