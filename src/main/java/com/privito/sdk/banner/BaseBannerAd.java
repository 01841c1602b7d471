/*
 * Runs one banner ad through its life. loadAd asks a Loader to fetch a mediation response,
 * onLoadCompleted turns the response's commands into a BannerCallbacks chain, and the
 * MediationCallbacks listener moves the BannerState as each network loads, fails, shows, is
 * clicked, closes or completes. A LoadTimeout is started for each network attempt and, if it
 * fires, interrupts the chain held at that moment. Activity lifecycle calls go to the current
 * chain, and onActivityDestroyed also releases the loader and cancels the timeout. App-facing
 * AdEventCallback events from the listener are posted to the main looper, and reports go to
 * CallbackService only when the command carries a mediation token.
 */
package com.privito.sdk.banner;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;

import com.privito.sdk.CallbackService;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.network.Loader;
import com.privito.sdk.network.response.MediationResponse;
import com.privito.sdk.network.response.ResponseLoadable;
import com.privito.sdk.utils.PrivitoLogger;

import java.io.IOException;
import java.util.List;

import static java.lang.String.format;

abstract class BaseBannerAd implements Loader.LoadListener {

    @NonNull protected final Context context;
    @NonNull protected final BannerConfig bannerConfig;
    @Nullable protected final AdEventCallback eventCallback;

    /**
     * Starts as INITIAL in the constructor; isReady treats null as not ready, and loadAd uses the
     * value to decide whether a new request may start.
     */
    @Nullable protected BannerState state;
    @Nullable private Loader loader;
    /**
     * One ResponseLoadable reused for every load; onLoadCompleted casts the finished loadable back
     * to read its response.
     */
    @NonNull private final Loader.Loadable request;
    @NonNull private final LoadTimeout timeout;

    /**
     * Current network chain: replaced on each mediation response, moved to the next command when a
     * network fails, and set to null after a click.
     */
    @Nullable protected BannerCallbacks mediation;
    /**
     * Uptime in ms when requestAd last ran, used by loadAd to throttle reloads; it starts at 0, so
     * the first loadAd never counts as too soon.
     */
    @VisibleForTesting long lastLoadTime;
    boolean pendingLoad;

    protected BaseBannerAd(@NonNull Context context, @NonNull BannerConfig bannerConfig,
                           @Nullable AdEventCallback eventCallback) {
        this.context = context;
        this.bannerConfig = bannerConfig;
        this.eventCallback = eventCallback;
        this.request = new ResponseLoadable(this.context, bannerConfig);
        // The listener reads mediation when the timeout fires, not when it was armed, so it
        // targets whichever chain is current then.
        this.timeout = new LoadTimeout(new LoadTimeout.TimeoutListener() {
            @Override public void onTimeout() {
                // The runnable interrupts the chain that timed out, even if a click clears
                // mediation before it runs.
                final BannerCallbacks timedOut = mediation;
                if (timedOut != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            timedOut.onTimeout();
                        }
                    });
                }
            }
        });

        this.state = BannerState.INITIAL;
        PrivitoLogger.info(
                "Created " + bannerConfig.getType() + " banner: \nwith banner ID: " +
                        bannerConfig.getAdUnitId() + "\nwith banner size: " + bannerConfig.getSize()
        );
    }

    @CallSuper
    @UiThread
    public void onActivityResumed() {
        if (mediation != null) {
            mediation.onResume();
        }
    }

    @CallSuper
    @UiThread
    public void onActivityPaused() {
        if (mediation != null) {
            mediation.onPause();
        }
    }

    @CallSuper
    @UiThread
    public void onActivityDestroyed() {
        if (mediation != null) {
            mediation.onDestroy();
        }

        if (loader != null) {
            loader.release();
            loader = null;
        }

        timeout.cancel();
    }

    public boolean isReady() {
        return state != null && state.isReady();
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public void loadAd() {
        PrivitoLogger.info("Loading banner ID: " + bannerConfig.getAdUnitId());
        PrivitoLogger.info(format("Banner state is [%s]", state));
        // Uptime is used rather than wall-clock time, so changing the device clock cannot shorten
        // or stretch the throttle window.
        long elapsed = SystemClock.uptimeMillis() - lastLoadTime;
        int interval = getRefreshInterval();
        // A ready banner is not reloaded within the refresh interval; only the remaining whole
        // seconds are logged. Example: interval 30000, elapsed 12000 gives (30000 - 12000) / 1000
        // = 18 seconds.
        if (isReady() && elapsed <= interval) {
            long ms = (interval - elapsed) / 1000;
            PrivitoLogger.debug("Next loading after " + ms + " seconds");
        } else if (state == BannerState.INITIAL || state == BannerState.LOADED ||
                state == BannerState.IMPRESSION) {
            requestAd();
        }
    }

    @UiThread
    protected void showAd() {
        // Shows only when the state reports ready and a chain exists; after a click mediation is
        // null, so nothing is shown.
        if (isReady()) {
            if (mediation != null) {
                mediation.show();
            }
        } else {
            PrivitoLogger.info(
                    "Can't show ad ID: " +
                            bannerConfig.getAdUnitId() + ". Cause it's not ready. State is " + state
            );
        }
    }

    @UiThread
    protected void registerImpression(@NonNull NativeAdView view, @NonNull VisibilityChecker visibilityChecker,
                                      @NonNull ImpressionOptions options) {
        if (mediation != null) {
            mediation.registerImpression(view, visibilityChecker, options);
        }
    }

    /**
     * Milliseconds; subclasses can override it to widen or narrow the throttle window in loadAd.
     */
    protected int getRefreshInterval() {
        return 30000;
    }

    @NonNull
    protected abstract MediationAdapterRegistry.AdapterParams createAdapterParams();

    @VisibleForTesting void setState(@NonNull BannerState state) {
        this.state = state;

        PrivitoLogger.debug("Banner in " + state.name() + " state");
    }

    @UiThread
    @VisibleForTesting void requestAd() {
        // The timestamp is set before the load starts, so the throttle counts from the request,
        // and LOADING blocks loadAd from starting a second request.
        lastLoadTime = SystemClock.uptimeMillis();
        setState(BannerState.LOADING);
        getLoader().load(request, this);
    }

    @CallSuper
    @UiThread
    protected void onMediationResponse(@NonNull MediationResponse response) {
        MediationAdapterRegistry.AdapterParams params = createAdapterParams();
        try {
            // The previous chain is released before it is replaced, so its adapter does not keep
            // running next to the new one.
            if (mediation != null) {
                mediation.release();
            }

            // The new chain starts at the first command (index 0) of the response.
            mediation = new BannerCallbacks(params, response.getCommands(), 0);
            mediation.load();
        } catch (InvalidConfigurationException e) {
            PrivitoLogger.error("Exception in mediation response", e);
            onLoadFailed(ResponseStatus.ERROR);
        }
    }

    @CallSuper
    @UiThread
    protected void onLoadFailed(@NonNull ResponseStatus status) {
        // Resetting to INITIAL lets the next loadAd request again; unlike the listener events,
        // this callback is called directly and not posted.
        setState(BannerState.INITIAL);
        if (eventCallback != null) {
            eventCallback.onAdFailed(status);
        }
    }

    @UiThread
    @Override public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        // Both a null response and any non-OK status reach the app as EMPTY.
        MediationResponse response = ((ResponseLoadable) loadable).getResponse();
        if (response == null || response.getStatus() != ResponseStatus.OK) {
            onLoadFailed(ResponseStatus.EMPTY);
        } else {
            onMediationResponse(response);
        }
    }

    @UiThread
    @Override public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
        onLoadFailed(ResponseStatus.EMPTY);
    }

    @UiThread
    @Override public void onLoadError(@NonNull Loader.Loadable loadable, IOException error) {
        PrivitoLogger.error("Exception in mediation response", error);
        onLoadFailed(ResponseStatus.ERROR);
    }

    @NonNull
    private Loader getLoader() {
        // Created lazily and recreated on the next request after onActivityDestroyed has released
        // it.
        if (loader == null) {
            loader = new Loader("Privito_Loader_Ad");
        }
        return loader;
    }

    protected abstract class MediationCallbacks implements BannerCallbacks.BannerListener {
        @CallSuper
        @Override public void onLoadStarted(@NonNull MediationCommand command,
                                            @NonNull NetworkTimeout networkTimeout) {
            PrivitoLogger.info(format("Ad from [%s] network is start load", command.getAdNetworkId()));
            PrivitoLogger.debug("With token: " + command.getMediationToken());

            // Arms the timeout with this network's delay; start also clears the fired flag, so
            // each attempt can time out once.
            timeout.start(networkTimeout.delayMillis);
        }

        @CallSuper
        @Override public void onAdLoaded(@NonNull MediationCommand command) {
            PrivitoLogger.info(format("Ad from [%s] network is loaded", command.getAdNetworkId()));
            final String token = command.getMediationToken();
            PrivitoLogger.debug("With token: " + token);

            // The timeout is cancelled before the state changes, so a late timeout cannot
            // interrupt a network that has already loaded.
            timeout.cancel();
            setState(BannerState.LOADED);
            if (eventCallback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        eventCallback.onAdLoaded();
                    }
                });
            }
            // Load status is reported only for GET_CLIENT_AD commands that carry a token.
            if (command.getType() == CommandType.GET_CLIENT_AD && token != null) {
                CallbackService.sendLoadStatus(
                        context, bannerConfig.getAdUnitId(), bannerConfig.getType(),
                        command.getAdNetworkId(), token, AdapterStatus.OK
                );
            }
        }

        @CallSuper
        @Override public void onAdLoadFailed(@NonNull MediationCommand command, @NonNull final AdapterStatus status) {
            PrivitoLogger.info(format("Ad from [%s] network is failed to load",
                    command.getAdNetworkId()));
            final String token = command.getMediationToken();
            PrivitoLogger.debug("With status: " + status + ", with token: " + token);

            timeout.cancel();
            setState(BannerState.INITIAL);
            if (command.getType() == CommandType.GET_CLIENT_AD && token != null) {
                CallbackService.sendLoadStatus(
                        context, bannerConfig.getAdUnitId(), bannerConfig.getType(),
                        command.getAdNetworkId(), token, status
                );
            }

            // When the chain has another command, the fallback runs on the main looper: release
            // the failed adapter, move to the next command, load it. Example: commands [A, B]; A
            // fails and B loads; if B also fails there is no next command, so the app gets
            // onAdFailed.
            if (mediation != null && mediation.hasNext()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mediation.release();
                            mediation = mediation.next();
                            mediation.load();
                        } catch (InvalidConfigurationException e) {
                            PrivitoLogger.error("Exception in mediation response", e);

                            if (eventCallback != null) {
                                eventCallback.onAdFailed(ResponseStatus.ERROR);
                            }
                        }
                    }
                });
            } else if (eventCallback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Maps the adapter status to the matching response status; any other
                        // AdapterStatus value passes null to onAdFailed.
                        ResponseStatus response = null;
                        if (status == AdapterStatus.OK) {
                            response = ResponseStatus.OK;
                        } else if (status == AdapterStatus.EMPTY) {
                            response = ResponseStatus.EMPTY;
                        } else if (status == AdapterStatus.ERROR) {
                            response = ResponseStatus.ERROR;
                        }
                        eventCallback.onAdFailed(response);
                    }
                });
            }
        }

        @CallSuper
        @Override public void onAdShown(@NonNull MediationCommand command, @NonNull final List<String> callbackUrls) {
            PrivitoLogger.info(format("Ad from [%s] network is shown", command.getAdNetworkId()));
            final String token = command.getMediationToken();
            PrivitoLogger.debug("With token: " + token);

            // Impressions are reported for any command type with a token, unlike load status,
            // which is limited to GET_CLIENT_AD.
            setState(BannerState.IMPRESSION);
            if (eventCallback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        eventCallback.onAdOpened();
                    }
                });
            }
            if (token != null) {
                CallbackService.sendImpression(
                        context, bannerConfig.getAdUnitId(), bannerConfig.getType(),
                        command.getAdNetworkId(), token, callbackUrls
                );
            }
        }

        @CallSuper
        @Override public final void onAdClicked(@NonNull MediationCommand command, @NonNull final List<String> callbackUrls) {
            PrivitoLogger.info(format("Ad from [%s] network is clicked", command.getAdNetworkId()));
            final String token = command.getMediationToken();
            PrivitoLogger.debug("With token: " + token);

            setState(BannerState.CLICK);
            // After a click, the chain is released and dropped, so later lifecycle calls and showAd
            // do nothing until a new response arrives.
            if (mediation != null) {
                mediation.release();
            }
            mediation = null;
            if (eventCallback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        eventCallback.onAdClicked();
                    }
                });
            }
            if (token != null) {
                CallbackService.sendClick(
                        context, bannerConfig.getAdUnitId(), bannerConfig.getType(),
                        command.getAdNetworkId(), token, callbackUrls
                );
            }
        }

        @CallSuper
        @Override public final void onAdClosed(@NonNull MediationCommand command) {
            PrivitoLogger.info(format("Ad from [%s] network is closed", command.getAdNetworkId()));
            PrivitoLogger.debug("With token: " + command.getMediationToken());

            // Closing resets to INITIAL, so the next loadAd may request a fresh ad.
            setState(BannerState.INITIAL);
            if (eventCallback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        eventCallback.onAdClosed();
                    }
                });
            }
        }

        @CallSuper @Override
        public final void onAdCompleted(@NonNull MediationCommand command) {
            PrivitoLogger.info(format("Ad video from [%s] network is completed", command.getAdNetworkId()));
            final String token = command.getMediationToken();
            PrivitoLogger.debug("With token: " + token);

            // Completion also returns to INITIAL so the banner can be loaded again.
            setState(BannerState.INITIAL);
            if (eventCallback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        eventCallback.onAdCompleted();
                    }
                });
            }
            if (token != null) {
                CallbackService.sendCompletion(
                        context, bannerConfig.getAdUnitId(), bannerConfig.getType(),
                        command.getAdNetworkId(), token
                );
            }
        }
    }

    /**
     * Handler() with no argument binds to the looper of the thread that builds the banner, so the
     * timeout runnable runs there.
     */
    private static class LoadTimeout {
        @NonNull private final Handler handler = new Handler();
        @NonNull private final Runnable timeoutRunnable;

        private boolean running;

        private LoadTimeout(@NonNull final TimeoutListener listener) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // Drops any other queued copies of this runnable so a single timeout fires per
                    // expiry.
                    handler.removeCallbacks(this);
                    // running is cleared by each start, so every network attempt can time out once.
                    if (!running) {
                        running = true;

                        listener.onTimeout();
                    }
                }
            };
        }

        public void start(int timeout) {
            running = false;
            // Posts the runnable after the given delay in ms; cancel removes it again if the
            // network reports in time.
            handler.postDelayed(timeoutRunnable, timeout);
        }

        public void cancel() {
            // Removes the queued runnable but leaves running unchanged; the next start clears it.
            handler.removeCallbacks(timeoutRunnable);
        }

        private interface TimeoutListener {
            void onTimeout();
        }
    }
}
