/*
 * Describes the "applifier" network to the registry: it has a single name, is always reported as
 * available, and supports only the video format. The standard, full-screen and native builders
 * throw InvalidConfigurationException, which reaches the caller of AdapterParams.create. The video
 * builder hands the request's server parameters to ApplifierVideoMediationAdapter, which checks
 * them.
 */
package com.privito.sdk.mediation.applifier;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.view.ViewGroup;

import com.privito.sdk.mediation.AdRequestData;
import com.privito.sdk.mediation.FullscreenMediationAdapter;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationConfig;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NativeMediationAdapter;
import com.privito.sdk.mediation.StandardMediationAdapter;
import com.privito.sdk.mediation.VideoMediationAdapter;

import java.util.Collections;
import java.util.List;

public class ApplifierMediation implements MediationConfig {

    /**
     * Serves both as the single registry key and as name(), so a client-ad command whose ad
     * network id is "applifier" resolves to this config.
     */
    @NonNull
    private static final String APPLIFIER = "applifier";

    @NonNull
    @Override
    public List<String> names() {
        return Collections.singletonList(APPLIFIER);
    }

    @NonNull
    @Override
    public String name() {
        return APPLIFIER;
    }

    @WorkerThread
    @Override
    public boolean available(@NonNull Context context) {
        // Does not inspect the context, so the network is listed as available whenever this class
        // is packaged.
        return true;
    }

    @NonNull
    @UiThread
    @Override
    public StandardMediationAdapter buildStandardAdAdapter(@NonNull Activity activity,
                                                           @NonNull ViewGroup container,
                                                           @NonNull AdRequestData adRequestData,
                                                           @NonNull MediationListener mediationListener,
                                                           @NonNull MediationLogger logger)
            throws InvalidConfigurationException {
        // Inline banners are not offered for this network, so a standard request for it fails at
        // create.
        throw new InvalidConfigurationException("[StandardAd] not supported on [applifier]");
    }

    @NonNull
    @UiThread
    @Override
    public FullscreenMediationAdapter buildFullscreenAdAdapter(@NonNull Activity activity,
                                                               @NonNull AdRequestData adRequestData,
                                                               @NonNull MediationListener mediationListener,
                                                               @NonNull MediationLogger logger)
            throws InvalidConfigurationException {
        // Full-screen requests for this network fail the same way.
        throw new InvalidConfigurationException("[FullscreenAd] not supported on [applifier]");
    }

    @NonNull
    @Override
    @UiThread
    public VideoMediationAdapter buildVideoAdAdapter(@NonNull Activity activity,
                                                     @NonNull AdRequestData adRequestData,
                                                     boolean closeButtonEnabled,
                                                     @NonNull MediationListener mediationListener,
                                                     @NonNull MediationLogger logger)
            throws InvalidConfigurationException {
        // Only the server parameters are used. Banner size, location and user profile from the
        // request are not passed on. A missing gameid or zoneid makes the adapter's constructor
        // throw InvalidConfigurationException.
        return new ApplifierVideoMediationAdapter(activity, adRequestData.serverParameters,
                closeButtonEnabled, mediationListener, logger);
    }

    @NonNull
    @UiThread
    @Override
    public NativeMediationAdapter buildNativeAdAdapter(@NonNull Context context,
                                                       final String adNetworkId,
                                                       @NonNull AdRequestData adRequestData,
                                                       final boolean videoAllowed,
                                                       @NonNull MediationListener mediationListener,
                                                       @NonNull MediationLogger logger)
            throws InvalidConfigurationException {
        // Native requests are refused even when videoAllowed is true.
        throw new InvalidConfigurationException("[NativeAd] not supported on [applifier]");
    }

}
