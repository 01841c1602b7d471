/*
 * Keeps up to size native ads of one ad unit, split between a loading list and a ready queue.
 * start tops the source up to size by creating, resuming and loading new ads. When an ad loads,
 * its callback moves it from loading to ready and tells the listener; when a load fails, the ad is
 * simply dropped. pollAd hands out ready ads in the order they loaded, and the lifecycle methods
 * pass pause, resume and destroy on to the ads still held.
 */
package com.privito.sdk.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.ResponseStatus;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Preloads native ads of one ad unit for a list and hands out the loaded ones.
 */
class AdSource {
    @NonNull private final Context context;
    @NonNull private final String adUnitId;
    /**
     * The number of ads to hold; start loads until loading plus ready reaches it, and does nothing
     * when it is 0 or less.
     */
    private final int size;
    @NonNull private final List<NativeAd> loading = new ArrayList<>();
    @NonNull private final Deque<NativeAd> ready = new ArrayDeque<>();
    @Nullable private Listener listener;

    AdSource(@NonNull Context context, @NonNull String adUnitId, int size) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.size = size;
    }

    void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts loading as many ads as the source holds.
     */
    void start() {
        // Example: with size 3, one ad ready and none loading, this starts two loads. Ads that
        // were polled or that failed are replaced only when start is called again.
        while (loading.size() + ready.size() < size) {
            // The one-element array lets the callback refer to its own ad, which is assigned only
            // after the constructor returns.
            final NativeAd[] ad = new NativeAd[1];
            ad[0] = new NativeAd(context, adUnitId, null, new AdEventCallback() {
                @Override public void onAdLoaded() {
                    loading.remove(ad[0]);
                    ready.add(ad[0]);
                    if (listener != null) {
                        listener.onChanged();
                    }
                }

                // A failed ad is dropped without telling the listener and without a retry, so the
                // source stays below size.
                @Override public void onAdFailed(@Nullable ResponseStatus status) {
                    loading.remove(ad[0]);
                }

                @Override public void onAdOpened() {
                }

                @Override public void onAdClicked() {
                }

                @Override public void onAdClosed() {
                }

                @Override public void onAdCompleted() {
                }
            });
            loading.add(ad[0]);
            ad[0].onActivityResumed();
            ad[0].loadAd();
        }
    }

    /**
     * A loaded ad, taken out of the source; null when none is loaded.
     */
    @Nullable
    NativeAd pollAd() {
        return ready.poll();
    }

    /**
     * Only ready ads are paused and resumed here; ads still loading do not receive these calls.
     */
    void onPause() {
        for (NativeAd ad : ready) {
            ad.onActivityPaused();
        }
    }

    void onResume() {
        for (NativeAd ad : ready) {
            ad.onActivityResumed();
        }
    }

    /**
     * Destroys both loading and ready ads and then empties both collections, so a later start
     * begins from nothing.
     */
    void onDestroy() {
        for (NativeAd ad : loading) {
            ad.onActivityDestroyed();
        }
        for (NativeAd ad : ready) {
            ad.onActivityDestroyed();
        }
        loading.clear();
        ready.clear();
    }

    interface Listener {
        void onChanged();
    }
}
