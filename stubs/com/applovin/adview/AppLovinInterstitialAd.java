/*
 * Stand-in for the AppLovin SDK's interstitial factory, an ad service that is not rebuilt here.
 * show() plays nothing: the listener hears a playback that began and ended not fully watched,
 * unless a test's own call (setFullyWatched) makes the views full.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private static boolean fullyWatched;

    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private final AppLovinAd ad = new AppLovinAd() {
            };
            private AppLovinAdVideoPlaybackListener listener;

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
                this.listener = listener;
            }

            @Override
            public void show() {
                if (listener != null) {
                    listener.videoPlaybackBegan(ad);
                    listener.videoPlaybackEnded(ad, fullyWatched ? 100 : 0, fullyWatched);
                }
            }
        };
    }

    /** For tests: whether the views that follow are watched to the end. */
    public static void setFullyWatched(boolean watched) {
        fullyWatched = watched;
    }
}
