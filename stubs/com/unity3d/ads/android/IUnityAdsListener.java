/*
 * Stand-in for the Unity Ads 1.x listener (an ad service, not rebuilt here): the callbacks the
 * Applifier adapter implements.
 */
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onHide();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
