/*
 * Wraps a native ad unit in the banner lifecycle. The constructor builds a NATIVE banner config,
 * and activity resume and pause toggle a visibility flag. showAd and renderAdView pass a view to
 * the base class impression registration, but only when the ad is ready and visible. A mediation
 * response records whether video is enabled before the base handling runs, so adapter params built
 * from then on carry that flag. The nested Builder collects the unit id, callback and a view
 * factory, and its build call creates the view and then the ad.
 */
package com.privito.sdk.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.mediation.StandaloneVisibilityChecker;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.network.response.MediationResponse;
import com.privito.sdk.utils.PrivitoLogger;

import java.util.UUID;

public class NativeAd extends BaseBannerAd {

    @NonNull
    public final String id = UUID.randomUUID().toString();
    @Nullable
    private final NativeAdView adView;
    @NonNull
    private final StandaloneVisibilityChecker visibilityChecker;
    /**
     * True only between onActivityResumed and onActivityPaused; it starts false, so nothing
     * renders before the first resume.
     */
    private boolean visible;
    /**
     * Copied from the latest mediation response; false until one arrives.
     */
    private boolean videoEnabled;

    public NativeAd(@NonNull Context context, @NonNull String adUnitId,
                    @Nullable NativeAdView adView,
                    @Nullable AdEventCallback adEventCallback) {
        super(context, new BannerConfig(adUnitId, BannerType.NATIVE), adEventCallback);
        this.adView = adView;
        this.visibilityChecker = new StandaloneVisibilityChecker();
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        // Coming back to the activity after a click puts the ad back in INITIAL state.
        if (state == BannerState.CLICK) {
            setState(BannerState.INITIAL);
        }
        // The flag is set before the base call, so any show reached from that call already sees
        // the ad as visible.
        visible = true;
        super.onActivityResumed();
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        // The base pause runs while the flag is still true; the flag is cleared only afterwards.
        super.onActivityPaused();
        visible = false;
    }

    @UiThread
    @Override
    public void showAd() {
        // All three must hold: resumed, a view was supplied, and the view itself is VISIBLE. A
        // view set to INVISIBLE or GONE is only logged.
        if (visible && adView != null && adView.getVisibility() == View.VISIBLE) {
            renderAdView(adView, visibilityChecker);
        } else {
            PrivitoLogger.info("Can't show ad ID: " + bannerConfig.getAdUnitId() + ". Cause it's not visible.");
        }
    }

    @UiThread
    public void renderAdView(@NonNull NativeAdView adView, @NonNull VisibilityChecker visibilityChecker) {
        // A ready ad is passed to the base impression registration with the global impression
        // options; otherwise the current state is logged.
        if (isReady()) {
            super.registerImpression(adView, visibilityChecker, ImpressionOptions.getImpressionOptions());
        } else {
            PrivitoLogger.info("Can't show ad ID: " + bannerConfig.getAdUnitId() + ". Cause it's not ready. State is " + state);
        }
    }

    @UiThread
    public void renderAdView(@NonNull NativeAdView adView) {
        renderAdView(adView, visibilityChecker);
    }

    @UiThread
    @Nullable
    public NativeAdView renderAdView() {
        NativeAdView result = null;
        if (visible && adView != null) {
            renderAdView(adView);
            result = adView;
        } else {
            PrivitoLogger.info("Can't show ad ID: " + bannerConfig.getAdUnitId() + ". Cause it's not visible.");
        }
        return result;
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    @NonNull
    @Override
    protected MediationAdapterRegistry.AdapterParams createAdapterParams() {
        return new MediationAdapterRegistry.NativeAdAdapterParams(context, bannerConfig, videoEnabled, new NativeAdCallbacks());
    }

    @Override
    protected void onMediationResponse(@NonNull MediationResponse response) {
        // The flag must be stored before the base handling, because createAdapterParams reads it.
        videoEnabled = response.isVideoEnabled();
        super.onMediationResponse(response);
    }

    private class NativeAdCallbacks extends MediationCallbacks {
    }

    public static class Builder {
        @Nullable
        private NativeAdView adView;
        @Nullable
        private String adUnitId;
        @Nullable
        private AdEventCallback callback;
        @Nullable
        private NativeAdView.Builder adViewBuilder;
        @Nullable
        private NativeAdView.Attributes adViewAttributes;

        public Builder() {
        }

        /**
         * Copies the unit id, view and callback. The view builder and attributes start empty, so
         * build reuses the copied view unless a new builder is set.
         */
        public Builder(@NonNull NativeAd nativeAd) {
            this.adUnitId = nativeAd.bannerConfig.getAdUnitId();
            this.adView = nativeAd.adView;
            this.callback = nativeAd.eventCallback;
        }

        @NonNull
        public Builder setAdUnitId(@NonNull String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        @NonNull
        public Builder setAdView(@NonNull NativeAdView adView) {
            // Wraps the fixed view in a builder that ignores context, parent and attributes, and
            // replaces any builder set earlier.
            adViewBuilder = new NativeAdView.Builder() {
                @NonNull
                @Override
                public NativeAdView createAdView(@NonNull Context context, @Nullable ViewGroup parent, NativeAdView.Attributes attributes) {
                    return adView;
                }
            };
            return this;
        }

        @NonNull
        public Builder setAdViewBuilder(@NonNull NativeAdView.Builder adViewBuilder) {
            this.adViewBuilder = adViewBuilder;
            return this;
        }

        @NonNull
        public Builder setAdViewBuilder(@NonNull NativeAdView.Builder adViewBuilder, @Nullable NativeAdView.Attributes adViewAttributes) {
            this.adViewBuilder = adViewBuilder;
            this.adViewAttributes = adViewAttributes;
            return this;
        }

        @NonNull
        public Builder setAdViewAttributes(@Nullable NativeAdView.Attributes adViewAttributes) {
            this.adViewAttributes = adViewAttributes;
            return this;
        }

        @NonNull
        public Builder setCallback(@Nullable AdEventCallback callback) {
            this.callback = callback;
            return this;
        }

        @NonNull
        public NativeAd build(@NonNull Context context) {
            // A null or empty unit id fails here, before any view is created.
            if (TextUtils.isEmpty(adUnitId)) {
                throw new IllegalArgumentException("adUnitId");
            }
            if (adViewBuilder != null) {
                // A builder's view replaces any view copied from an existing ad; it is created
                // with no parent.
                adView = adViewBuilder.createAdView(context, null, adViewAttributes);
            }
            return new NativeAd(context, adUnitId, adView, callback);
        }
    }
}
