/*
 * Holds what one mediation step needs to identify itself: its command type, the ad network it
 * targets and an optional mediation token. BaseBannerAd reads these values for logging and uses
 * the type and token to decide which events it reports to CallbackService.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class MediationCommand {

    @NonNull protected final CommandType type;
    /**
     * When null, BaseBannerAd sends no load, impression, click or completion reports for this
     * command.
     */
    @Nullable protected final String mediationToken;
    @NonNull protected final String adNetworkId;

    protected MediationCommand(@NonNull CommandType type, @Nullable String token,
                               @NonNull String adNetworkId) {
        this.type = type;
        this.mediationToken = token;
        this.adNetworkId = adNetworkId;
    }

    @NonNull
    public CommandType getType() {
        return type;
    }

    @Nullable
    public String getMediationToken() {
        return mediationToken;
    }

    @NonNull
    public String getAdNetworkId() {
        return adNetworkId;
    }

    @Override
    public String toString() {
        return "MediationCommand{" +
                "type=" + type +
                ", mediationToken='" + mediationToken + '\'' +
                ", adNetworkId='" + adNetworkId + '\'' +
                '}';
    }
}
