/*
 * Serves a native ad from server-supplied data. The constructor requires the command's native ad
 * data. loadAd fetches the ad's images and reports success or failure to the banner listener.
 * renderAdView binds the loaded data to a view, registers it with the impression tracker and
 * attaches click listeners. The tracker calls recordImpression to report the impression urls. The
 * first click reports the click urls, then invalidates the ad and opens the destination.
 * invalidateAd stops tracking and cancels image loading, after which clicks are ignored.
 */
package com.privito.sdk.nativemediation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;

import com.privito.sdk.banner.BannerCallbacks;
import com.privito.sdk.banner.NativeAdCommand;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.ImpressionTracker;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NativeAdData;
import com.privito.sdk.mediation.NativeAdImageLoader;
import com.privito.sdk.mediation.NativeMediationAdapter;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.network.ImageLoaderDispatcher;

import java.util.Collection;

public class NativeMediationController implements ImpressionTracker.ImpressionInterface, NativeMediationAdapter {
    @NonNull
    private final Context context;

    @NonNull
    private final NativeAdCommand mediationCommand;
    @NonNull
    private final BannerCallbacks.BannerListener mediationListener;
    @NonNull
    private final MediationLogger logger;

    @NonNull
    private final NativeAdData nativeAdData;
    @NonNull
    private final NativeAdImageLoader imageLoader;

    /**
     * Null until every image has loaded; rendering while it is null only logs an error.
     */
    @Nullable
    private NativeAdData.AdData adData;
    @NonNull
    private final ImpressionTracker impressionTracker;

    /**
     * Read and set by the impression tracker through isImpressionRecorded and
     * setImpressionRecorded; recordImpression does not set it.
     */
    private boolean impressionRecorded;
    private boolean clickHandled;
    protected boolean invalidated;

    public NativeMediationController(@NonNull Context context,
                                     @NonNull NativeAdCommand mediationCommand,
                                     @NonNull BannerCallbacks.BannerListener mediationListener,
                                     @NonNull MediationLogger mediationLogger) throws InvalidConfigurationException {
        // Throws before any field is assigned, so nativeAdData is never null afterwards.
        if (mediationCommand.getNativeAdData() == null) {
            throw new InvalidConfigurationException("Received wrong data for server native controller");
        }
        this.context = context;
        this.mediationCommand = mediationCommand;
        this.mediationListener = mediationListener;
        this.logger = mediationLogger;
        this.nativeAdData = mediationCommand.getNativeAdData();
        this.impressionTracker = new ImpressionTracker(context);
        this.imageLoader = new NativeAdImageLoader(context.getResources(), new ImageLoaderDispatcher(context));
    }

    /**
     * Pause and resume need no handling; only destroy tears the ad down.
     */
    @UiThread
    @Override
    public void onActivityPaused() {
        // do nothing
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        // do nothing
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @UiThread
    @Override
    public void loadAd() {
        // Load start is reported with the standard timeout before image loading begins.
        mediationListener.onLoadStarted(mediationCommand, NetworkTimeout.STANDARD);
        imageLoader.load(nativeAdData.adData, new NativeAdImageLoader.Listener() {
            @Override
            public void onAllImageLoaded(@NonNull NativeAdData.AdData adData) {
                // Rendering keeps the data the loader hands back, not nativeAdData.adData itself.
                NativeMediationController.this.adData = adData;
                mediationListener.onAdLoaded(mediationCommand);
            }

            @Override
            public void onFailedToLoad() {
                mediationListener.onAdLoadFailed(mediationCommand, AdapterStatus.ERROR);
            }
        });
    }

    @Override
    public void interruptLoadAd(AdapterStatus reason) {
        // The ad is invalidated before the failure is reported, so pending image loads are
        // cancelled first.
        invalidateAd();
        mediationListener.onAdLoadFailed(mediationCommand, reason);
    }

    @UiThread
    @Override
    public void showAd() {
        // This controller shows ads only through renderAdView.
        throw new UnsupportedOperationException();
    }

    @UiThread
    @Override
    public void renderAdView(@NonNull NativeAdView adView,
                             @NonNull VisibilityChecker visibilityChecker,
                             @NonNull ImpressionOptions impressionOptions) {
        if (adData == null) {
            logger.error("[Privito] nativeAd does not available for showing");
        } else {
            // Data is bound before tracking and click setup, so the view shows content by the time
            // the tracker or a click sees it.
            adView.renderAdData(adData);
            impressionTracker.addView(adView, this, visibilityChecker, impressionOptions);
            setClickListeners(adView.getClickableViews());
        }
    }

    @Override
    public void invalidateAd() {
        // Set first so that every click listener ignores clicks from now on.
        invalidated = true;
        impressionTracker.destroy();
        imageLoader.cancel();
    }

    @Override
    public void recordImpression(View view) {
        // Reports the shown event with the server's impression urls.
        mediationListener.onAdShown(mediationCommand, nativeAdData.callbacks.impressionUrls);
    }

    @Override
    public boolean isImpressionRecorded() {
        return impressionRecorded;
    }

    @Override
    public void setImpressionRecorded() {
        impressionRecorded = true;
    }

    private void setClickListeners(@NonNull Collection<View> views) {
        for (View clickableView : views) {
            // Each clickable view gets its own listener, but all of them share the controller's
            // flags, so the views together produce at most one click report.
            clickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!invalidated) {
                        if (!clickHandled) {
                            // Guards the click report so it is sent only once.
                            clickHandled = true;
                            mediationListener.onAdClicked(mediationCommand, nativeAdData.callbacks.clickUrls);
                        }
                        // The ad is invalidated before the destination opens, so a second tap
                        // during the transition does nothing.
                        invalidateAd();
                        nativeAdData.openDestinationUrl(context);
                    }
                }
            });
        }
    }
}
