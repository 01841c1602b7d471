/*
 * Stand-in for the AppLovin SDK's interstitial (an ad service, not rebuilt here).
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public interface AppLovinInterstitialAdDialog {
    void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener);

    void show();
}
