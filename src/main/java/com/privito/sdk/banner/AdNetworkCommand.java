/*
 * A GET_CLIENT_AD mediation command that carries the network id and a map of that network's
 * settings, which callers read back through getSettings.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Load an ad from a client-side network, with that network's server parameters.
 */
public class AdNetworkCommand extends MediationCommand {
    @NonNull private final Map<String, String> settings;

    public AdNetworkCommand(@Nullable String mediationToken, @NonNull String adNetworkId,
                            @NonNull Map<String, String> adNetworkSettings) {
        super(CommandType.GET_CLIENT_AD, mediationToken, adNetworkId);
        // The map is kept as given, not copied, so any later change the caller makes to it shows
        // through getSettings.
        this.settings = adNetworkSettings;
    }

    @NonNull
    public Map<String, String> getSettings() {
        return settings;
    }
}
