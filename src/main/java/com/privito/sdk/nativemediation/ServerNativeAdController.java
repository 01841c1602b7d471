/*
 * Serves a server-side native ad in two phases. loadAd reports the start with the standard timeout
 * and runs this object as a Loadable on a new Loader, whose load() stores the reply in a volatile
 * field. The Loader then calls one of the three listener methods. On completion, an OK reply's ad
 * params become a NativeAdCommand for a NativeMediationController that does the real loading and
 * rendering. Later interrupt, invalidate and render calls pass to that controller once it exists.
 */
package com.privito.sdk.nativemediation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.privito.sdk.banner.BannerCallbacks;
import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.NativeAdCommand;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.banner.RequestDataCommand;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NativeAdData;
import com.privito.sdk.mediation.NativeMediationAdapter;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.network.Loader;
import com.privito.sdk.network.NativeAdRequest;
import com.privito.sdk.network.response.NativeResponse;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Mediation adapter for a server ad named by its request data (GET_SERVER_AD): it posts the
 * command's token and request data to the native endpoint on a Loader, then shows the ad of an OK
 * reply as a delivered ad (SHOW_AD) through NativeMediationController. A reply without an ad and a
 * failed request are this network's load failure.
 */
public class ServerNativeAdController implements NativeMediationAdapter, Loader.Loadable, Loader.LoadListener {
    @NonNull private final Context context;
    @NonNull private final RequestDataCommand mediationCommand;
    @NonNull private final NativeAdRequest request;
    @NonNull private final BannerCallbacks.BannerListener mediationListener;
    @NonNull private final MediationLogger logger;

    @Nullable private Loader loader;
    @Nullable private volatile NativeResponse response;
    private volatile boolean cancelled;
    @Nullable private NativeMediationController controller;

    public ServerNativeAdController(@NonNull Context context, @NonNull RequestDataCommand mediationCommand,
                                    @NonNull BannerConfig bannerConfig,
                                    @NonNull BannerCallbacks.BannerListener mediationListener,
                                    @NonNull MediationLogger logger) {
        this.context = context;
        this.mediationCommand = mediationCommand;
        // The request is fixed at construction from the banner config and the command's token and
        // request data, so each load sends the same body.
        this.request = new NativeAdRequest(bannerConfig.getAdUnitId(), bannerConfig.getType(), bannerConfig.getSize(),
                mediationCommand.getMediationToken(), mediationCommand.getRequestData());
        this.mediationListener = mediationListener;
        this.logger = logger;
    }

    @UiThread
    @Override
    public void loadAd() {
        mediationListener.onLoadStarted(mediationCommand, NetworkTimeout.STANDARD);
        // Each loadAd creates a new Loader; invalidateAd releases it.
        loader = new Loader("Privito_Loader_Native");
        loader.load(this, this);
    }

    @Override
    public void load() throws IOException {
        // The volatile field publishes the reply written here to onLoadCompleted, which reads it
        // on the UI thread.
        response = request.load(context);
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @UiThread
    @Override
    public void onLoadCompleted(Loader.Loadable loadable) {
        final NativeResponse reply = response;
        // A null reply or a status other than OK gives null ad data. An OK reply without a title
        // also gives null, through Builder.build().
        final NativeAdData nativeAdData = reply == null || reply.getStatus() != ResponseStatus.OK ? null
                : new NativeAdData.Builder(new JSONObject(reply.getAdParams())).build();
        try {
            // Any InvalidConfigurationException from building the controller is reported as a
            // failed load, not thrown.
            controller = new NativeMediationController(context, new NativeAdCommand(mediationCommand.getMediationToken(),
                    mediationCommand.getAdNetworkId(), null, null, null, nativeAdData), mediationListener, logger);
        } catch (InvalidConfigurationException e) {
            logger.info("[Privito] no server ad for the request data");
            mediationListener.onAdLoadFailed(mediationCommand,
                    reply != null && reply.getStatus() == ResponseStatus.ERROR ? AdapterStatus.ERROR : AdapterStatus.EMPTY);
            return;
        }
        // Loading passes to the controller, which was given the same listener and logger.
        controller.loadAd();
    }

    @UiThread
    @Override
    public void onLoadCanceled(Loader.Loadable loadable) {
        // A cancelled load counts as an error, not as an empty reply.
        mediationListener.onAdLoadFailed(mediationCommand, AdapterStatus.ERROR);
    }

    @UiThread
    @Override
    public void onLoadError(Loader.Loadable loadable, IOException error) {
        logger.error("[Privito] server ad not loaded", error);
        mediationListener.onAdLoadFailed(mediationCommand, AdapterStatus.ERROR);
    }

    @Override
    public void onActivityPaused() {
        // do nothing
    }

    @Override
    public void onActivityResumed() {
        // do nothing
    }

    @Override
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @Override
    public void interruptLoadAd(AdapterStatus reason) {
        // Until a controller exists, the loader is released and the failure is reported here with
        // the given reason. Once the controller exists, it handles the interrupt.
        if (controller != null) {
            controller.interruptLoadAd(reason);
        } else {
            invalidateAd();
            mediationListener.onAdLoadFailed(mediationCommand, reason);
        }
    }

    @Override
    public void showAd() {
        // Native ads are shown through renderAdView, not showAd.
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidateAd() {
        // Nulling the loader after release lets this method run more than once, for example from
        // both interruptLoadAd and onActivityDestroyed.
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (controller != null) {
            controller.invalidateAd();
        }
    }

    @Override
    public void renderAdView(NativeAdView adView, VisibilityChecker visibilityChecker, ImpressionOptions impressionOptions) {
        // Before a controller exists, rendering only logs an error and leaves the view untouched.
        if (controller == null) {
            logger.error("[Privito] nativeAd does not available for showing");
        } else {
            controller.renderAdView(adView, visibilityChecker, impressionOptions);
        }
    }
}
