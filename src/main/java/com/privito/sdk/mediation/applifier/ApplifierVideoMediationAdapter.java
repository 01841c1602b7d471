/*
 * Adapts the static UnityAds API to VideoMediationAdapter and forwards UnityAds callbacks as
 * MediationListener events. The constructor checks the gameid and zoneid server parameters, then
 * initializes UnityAds with the game id and sets this instance as its listener. loadAd reports
 * loaded at once when UnityAds can already show. Otherwise it initializes again, signals the start
 * of loading with the video timeout, and relies on the fetch callbacks to finish. showAd selects
 * the zone and shows the video. UnityAds keeps one global listener, so the instance that
 * registered last receives callbacks; onHide and interruptLoadAd detach it by setting the listener
 * to null.
 */
package com.privito.sdk.mediation.applifier;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.VideoMediationAdapter;
import com.privito.sdk.mediation.VisibilityChecker;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class ApplifierVideoMediationAdapter implements VideoMediationAdapter, IUnityAdsListener {

    @NonNull
    private final Activity activity;

    @NonNull
    private final MediationListener mediationListener;

    @NonNull
    private final MediationLogger mediationLogger;

    @NonNull
    private final String zoneId;

    @NonNull
    private final String gameId;

    /**
     * Set true once onVideoCompleted fires, whether or not the video was skipped. onVideoStarted
     * reports onBannerShow only while it is false, so a later video on the same instance is not
     * reported again.
     */
    private boolean isShown;

    public ApplifierVideoMediationAdapter(@NonNull Activity activity,
                                          @NonNull Map<String, String> settings,
                                          final boolean closeButtonEnabled,
                                          @NonNull MediationListener mediationListener,
                                          @NonNull MediationLogger mediationLogger)
            throws InvalidConfigurationException {
        // build throws before any field is assigned or any UnityAds call is made, so an invalid
        // configuration leaves UnityAds untouched.
        final Args applifierArgs = new Args.Builder(settings)
                .build();
        this.activity = activity;
        this.mediationListener = mediationListener;
        this.mediationLogger = mediationLogger;
        this.zoneId = applifierArgs.zoneId;
        this.gameId = applifierArgs.gameId;

        // UnityAds debug output follows the SDK logger's debug mode.
        UnityAds.setDebugMode(mediationLogger.isDebugMode());
        UnityAds.init(activity, gameId, this);
        UnityAds.changeActivity(activity);
        // The listener was already passed to init; setting it here as well makes this instance the
        // global listener even when UnityAds was initialized earlier.
        UnityAds.setListener(this);
    }

    @Override
    @UiThread
    public void onActivityPaused() {
        // Both pause and resume re-attach the same Activity to UnityAds.
        UnityAds.changeActivity(activity);
    }

    @Override
    @UiThread
    public void onActivityResumed() {
        UnityAds.changeActivity(activity);
    }

    @Override
    @UiThread
    public void onActivityDestroyed() {

    }

    @Override
    @UiThread
    public void loadAd() {
        // When UnityAds is already ready, load succeeds at once and no timeout is started.
        if (UnityAds.canShow()) {
            mediationListener.onBannerLoaded();
        } else {
            UnityAds.init(activity, gameId, this);
            UnityAds.changeActivity(activity);
            // Starts the video timeout before checking readiness again. If UnityAds is still not
            // ready, the result arrives later through onFetchCompleted or onFetchFailed.
            mediationListener.onStartLoad(NetworkTimeout.VIDEO);
            if (UnityAds.canShow()) {
                mediationListener.onBannerLoaded();
            }
        }
    }

    @Override
    public void interruptLoadAd(AdapterStatus adapterStatus) {
        // Detaching the listener first stops later UnityAds callbacks from reaching this adapter
        // after the failure is reported.
        UnityAds.setListener(null);
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    @UiThread
    public void showAd() {
        mediationLogger.info("VideoBanner Applifier showing ");
        final Map<String, Object> options = new HashMap<>();
        options.put("useDeviceOrientationForVideo", false);
        // When UnityAds cannot show, nothing is shown and no listener event is sent.
        if (UnityAds.canShow()) {
            UnityAds.setZone(zoneId);
            // Exceptions from changeActivity or show are only logged; the caller gets neither an
            // exception nor a listener event.
            try {
                UnityAds.changeActivity(activity);
                UnityAds.show(options);
            } catch (Exception e) {
                mediationLogger.error("Video banner Applifier throw exception: ", e);
            }
        }
    }

    @Override
    public void invalidateAd() {

    }

    @Override
    public void onHide() {
        mediationLogger.info("VideoBanner Applifier onHide ");
        // Reports the close first and then detaches, so no UnityAds callback reaches this adapter
        // afterwards.
        mediationListener.onBannerClose();
        UnityAds.setListener(null);
    }

    @Override
    public void onShow() {
        mediationLogger.info("VideoBanner Applifier onShow ");
    }

    @Override
    public void onVideoStarted() {
        mediationLogger.info("VideoBanner Applifier onVideoStarted ");

        if(!isShown) {
            mediationListener.onBannerShow();
        }
    }

    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        // A skipped video sends no onVideoComplete but still marks the ad as shown below.
        if (skipped) {
            mediationLogger.info("Applifier banner: video skipped");
        } else {
            mediationListener.onVideoComplete();
            mediationLogger.info("VideoBanner Applifier onVideoFinished ");
        }
        isShown = true;
    }

    @Override
    public void onFetchCompleted() {
        mediationLogger.info("Applifier banner: Fetch Completed");
        // The fetch result completes a load that loadAd left pending.
        mediationListener.onBannerLoaded();
    }

    @Override
    public void onFetchFailed() {
        mediationLogger.info("Applifier banner: Fetch Failed");

        // A failed fetch takes the same path as an interrupted load: the listener is detached and
        // a load failure is reported.
        interruptLoadAd(AdapterStatus.ERROR);
    }

    @Override
    public void renderAdView(@NonNull NativeAdView adView,
                             @NonNull VisibilityChecker visibilityChecker,
                             @NonNull ImpressionOptions impressionOptions) {
        // Native view rendering does not apply to a video adapter.
        throw new UnsupportedOperationException();
    }

    /**
     * Holds the validated UnityAds identifiers read from the server parameters.
     */
    private static class Args {

        @NonNull
        private final String gameId;

        @NonNull
        private final String zoneId;

        private Args(@NonNull String gameId,
                     @NonNull String zoneId) {
            this.gameId = gameId;
            this.zoneId = zoneId;
        }

        private static class Builder {

            @NonNull
            private static final String GAME_ID = "gameid";

            @Nullable
            private final String gameId;

            @NonNull
            private static final String ZONE_ID = "zoneid";

            @Nullable
            private final String zoneId;

            /**
             * Reads the keys "gameid" and "zoneid"; an absent key leaves the field null.
             */
            private Builder(@NonNull Map<String, String> args) {
                this.gameId = args.get(GAME_ID);
                this.zoneId = args.get(ZONE_ID);
            }

            @NonNull
            private Args build() throws InvalidConfigurationException {
                // TextUtils.isEmpty treats null and "" alike. gameid is checked first, so when
                // both keys are missing the message names gameid. For example, {gameid=g1} fails
                // with "Illegal parameter value zoneid=[null]!".
                if (TextUtils.isEmpty(gameId)) {
                    throw new InvalidConfigurationException(String.format(
                            "Illegal parameter value %s=[%s]!", GAME_ID, gameId));
                } else if (TextUtils.isEmpty(zoneId)) {
                    throw new InvalidConfigurationException(String.format(
                            "Illegal parameter value %s=[%s]!", ZONE_ID, zoneId));
                }
                return new Args(gameId, zoneId);
            }
        }
    }
}
