/*
 * Wraps one MediationAdRequest as a Loadable. load runs the request synchronously on the loader's
 * thread and stores the parsed reply, which the owner reads with getResponse once the listener
 * reports completion. The cancelled flag and the reply are volatile because the loader thread
 * writes them and the callback thread reads them.
 */
package com.privito.sdk.network.response;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.network.Loader;
import com.privito.sdk.network.MediationAdRequest;

import java.io.IOException;

/**
 * Runs the mediation request of one ad slot on a Loader and keeps its reply.
 */
public class ResponseLoadable implements Loader.Loadable {
    @NonNull private final Context context;
    @NonNull private final BannerConfig bannerConfig;
    @Nullable private volatile MediationResponse response;
    private volatile boolean cancelled;

    public ResponseLoadable(@NonNull Context context, @NonNull BannerConfig bannerConfig) {
        this.context = context;
        this.bannerConfig = bannerConfig;
    }

    @Nullable
    public MediationResponse getResponse() {
        return response;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void load() throws IOException {
        cancelled = false;
        // Cleared first so a running or failed load never leaves the previous reply visible.
        response = null;
        response = new MediationAdRequest(bannerConfig.getAdUnitId(), bannerConfig.getType()).load(context);
    }
}
