package com.privito.sdk.mediation;

import java.util.List;

/**
 * What a network adapter reports; the registry tags each event with its command.
 */
public interface MediationListener {
    void onStartLoad(NetworkTimeout timeout);

    void onBannerLoaded();

    void onFailedToLoad(AdapterStatus adapterStatus);

    void onVideoComplete();

    void onBannerClicked();

    /**
     * These overloads also pass the URLs to report for that click or impression.
     */
    void onBannerClicked(List<String> clickTrackingLinks);

    void onBannerShow();

    void onBannerShow(List<String> impressionLinks);

    void onBannerClose();
}
