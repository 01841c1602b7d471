/*
 * Declares what one ad network integration supplies: its names, whether it can run in a given
 * context, and one factory method per ad format. Each build method receives the request data, the
 * listener the adapter reports to and a logger. Each throws InvalidConfigurationException when it
 * cannot build an adapter for that format.
 */
package com.privito.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

/**
 * An ad network's plug-in: its names and the adapters it builds for each format.
 */
public interface MediationConfig {
    List<String> names();

    String name();

    boolean available(Context context);

    StandardMediationAdapter buildStandardAdAdapter(Activity activity, ViewGroup container, AdRequestData adRequestData,
                                                    MediationListener listener, MediationLogger logger)
            throws InvalidConfigurationException;

    FullscreenMediationAdapter buildFullscreenAdAdapter(Activity activity, AdRequestData adRequestData,
                                                        MediationListener listener, MediationLogger logger)
            throws InvalidConfigurationException;

    /**
     * Only video adapters take closeButtonEnabled; native adapters instead take a network id and
     * whether video is allowed.
     */
    VideoMediationAdapter buildVideoAdAdapter(Activity activity, AdRequestData adRequestData, boolean closeButtonEnabled,
                                              MediationListener listener, MediationLogger logger)
            throws InvalidConfigurationException;

    NativeMediationAdapter buildNativeAdAdapter(Context context, String adNetworkId, AdRequestData adRequestData,
                                                boolean videoAllowed, MediationListener listener, MediationLogger logger)
            throws InvalidConfigurationException;
}
