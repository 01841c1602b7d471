/*
 * Stand-in for Unity Ads 1.x, an ad service that is not rebuilt here. It shows no ads: there is
 * no fill and no video plays unless a test's own call (setFill, setVideo) sets them.
 */
package com.unity3d.ads.android;

import android.app.Activity;

import java.util.Map;

public final class UnityAds {
    private static IUnityAdsListener listener;
    private static String gameId;
    private static boolean fill;
    private static Boolean videoSkipped;

    private UnityAds() {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    /**
     * Only the first call takes its game id and listener; the game id must be a positive number.
     */
    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        if (UnityAds.gameId != null) {
            return;
        }
        if (!gameId.matches("[1-9][0-9]*")) {
            throw new IllegalArgumentException("gameId " + gameId);
        }
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
    }

    public static void changeActivity(Activity activity) {
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static boolean canShow() {
        return fill;
    }

    public static boolean setZone(String zoneId) {
        return true;
    }

    /**
     * Plays the video a test set: started, then completed or skipped, then hidden.
     */
    public static boolean show(Map<String, Object> options) {
        final IUnityAdsListener target = listener;
        if (!fill || videoSkipped == null || target == null) {
            return false;
        }
        fill = false;
        // In this stub every callback runs before show returns, unlike Unity Ads, which plays the
        // video in its own activity.
        target.onShow();
        target.onVideoStarted();
        target.onVideoCompleted("", videoSkipped);
        target.onHide();
        return true;
    }

    /** For tests: a video is ready (or not); the listener hears of the fetch. */
    public static void setFill(boolean ready) {
        fill = ready;
        if (listener != null) {
            if (ready) {
                listener.onFetchCompleted();
            } else {
                listener.onFetchFailed();
            }
        }
    }

    /** For tests: the next shown video is skipped (true) or watched to the end (false). */
    public static void setVideo(Boolean skipped) {
        videoSkipped = skipped;
    }
}
