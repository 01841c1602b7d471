package com.privito.sdk.mediation;

import com.privito.sdk.banner.NativeAdView;

/**
 * One ad network's adapter, driven by the mediation waterfall.
 */
public interface MediationAdapter {
    void onActivityPaused();

    void onActivityResumed();

    void onActivityDestroyed();

    void loadAd();

    /**
     * Stops a load that takes too long; the adapter reports the failure.
     */
    void interruptLoadAd(AdapterStatus reason);

    void showAd();

    void invalidateAd();

    /**
     * Native adapters show their ad here rather than through showAd.
     */
    void renderAdView(NativeAdView adView, VisibilityChecker visibilityChecker, ImpressionOptions impressionOptions);
}
