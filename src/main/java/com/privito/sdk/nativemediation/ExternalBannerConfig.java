/*
 * Factory for adapters that serve the ad server's own commands, with one createAdapter overload
 * per ad format, told apart by parameter list. The standard, fullscreen and video overloads always
 * throw InvalidConfigurationException. The native overload maps GET_SERVER_AD to
 * ServerNativeAdController, which fetches the ad first, and SHOW_AD to NativeMediationController,
 * which works from the ad the command already carries.
 */
package com.privito.sdk.nativemediation;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.privito.sdk.banner.BannerCallbacks;
import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.CommandType;
import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.banner.NativeAdCommand;
import com.privito.sdk.banner.RequestDataCommand;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.MediationLogger;

/**
 * Builds the adapters for the server's own commands. Of those, ads the server delivered (SHOW_AD)
 * and ads it names by their request data (GET_SERVER_AD) can be shown natively; every other format
 * or command is refused.
 */
public class ExternalBannerConfig {

    public static MediationAdapter createAdapter(Activity activity, ViewGroup container, CommandType type,
                                                 MediationCommand command, BannerConfig bannerConfig,
                                                 BannerCallbacks.BannerListener listener) throws InvalidConfigurationException {
        throw unsupported("standard", type);
    }

    public static MediationAdapter createAdapter(Activity activity, CommandType type, MediationCommand command,
                                                 BannerConfig bannerConfig, BannerCallbacks.BannerListener listener)
            throws InvalidConfigurationException {
        throw unsupported("fullscreen", type);
    }

    public static MediationAdapter createAdapter(Activity activity, CommandType type, MediationCommand command,
                                                 BannerConfig bannerConfig, boolean closeButtonEnabled,
                                                 BannerCallbacks.BannerListener listener) throws InvalidConfigurationException {
        throw unsupported("video", type);
    }

    public static MediationAdapter createAdapter(Context context, CommandType type, MediationCommand command,
                                                 BannerConfig bannerConfig, BannerCallbacks.BannerListener listener,
                                                 MediationLogger logger) throws InvalidConfigurationException {
        // GET_SERVER_AD is checked first, and its command is cast to RequestDataCommand. A command
        // of another class under that type throws ClassCastException, not
        // InvalidConfigurationException.
        if (type == CommandType.GET_SERVER_AD) {
            return new ServerNativeAdController(context, (RequestDataCommand) command, bannerConfig, listener, logger);
        }
        if (type != CommandType.SHOW_AD) {
            throw unsupported("native", type);
        }
        // Only SHOW_AD reaches here, with its command cast to NativeAdCommand.
        return new NativeMediationController(context, (NativeAdCommand) command, listener, logger);
    }

    private static InvalidConfigurationException unsupported(String format, CommandType type) {
        // The message has the form "[X] not supported for video ads", where X is the type's
        // toString() and the format word comes from the calling overload.
        return new InvalidConfigurationException("[" + type + "] not supported for " + format + " ads");
    }
}
