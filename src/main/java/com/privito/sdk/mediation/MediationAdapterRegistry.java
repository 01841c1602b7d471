/*
 * Keeps one process-wide registry of mediation configs, keyed by network name, and turns mediation
 * commands into format-specific adapters. At class load it creates each listed adapter class by
 * reflection, skips any that cannot be created, and seeds one external banner config. A caller
 * builds one AdapterParams subclass for its ad format, then calls create with a command. Client-ad
 * commands look up the config by ad network id, build request data and a listener that tags every
 * event with the command, and go to the subclass's builder. All other commands go to the single
 * external config. Both static collections are plain, unsynchronized collections shared by every
 * caller, and add replaces what is already there.
 */
package com.privito.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.view.ViewGroup;

import com.privito.sdk.nativemediation.ExternalBannerConfig;
import com.privito.sdk.device.LocationProvider;
import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.BannerCallbacks;
import com.privito.sdk.banner.AdNetworkCommand;
import com.privito.sdk.banner.CommandType;
import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.user.UserData;
import com.privito.sdk.user.UserDataStorage;
import com.privito.sdk.utils.PrivitoLogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediationAdapterRegistry {

    /**
     * Class names tried in this order by the static initializer. A name whose class is not in the
     * build makes Class.forName throw, so only the adapters packaged with the app end up in
     * mediationConfigs.
     */
    @NonNull
    private static final List<String> ADAPTER_CLASS_NAMES = Collections.unmodifiableList(Arrays.asList(
            "com.privito.sdk.mediation.adcolony.AdColonyMediation",
            "com.privito.sdk.mediation.admob.AdMobMediation",
            "com.privito.sdk.mediation.applovin.ApplovinMediation",
            "com.privito.sdk.mediation.applifier.ApplifierMediation",
            "com.privito.sdk.mediation.chartboost.ChartboostMediation",
            "com.privito.sdk.mediation.facebook.FacebookMediation",
            "com.privito.sdk.mediation.mopub.MopubMediation",
            "com.privito.sdk.mediation.nativex.NativeXMediation",
            "com.privito.sdk.mediation.vungle.VungleMediation"
    ));

    /**
     * Maps every name a config reports through names() to that config. A config with several names
     * fills several keys, and a later put under the same key replaces the earlier config.
     */
    @NonNull
    private static final Map<String, MediationConfig> mediationConfigs = new HashMap<>(8);

    /**
     * Holds exactly one external config, at index 0. The static block seeds it,
     * add(ExternalBannerConfig) replaces it, and create reads get(0).
     */
    @NonNull
    private static final List<ExternalBannerConfig> externalConfigs = new ArrayList<>(1);

    /**
     * Gives adapters a logger that forwards every call to PrivitoLogger, so adapters do not depend
     * on PrivitoLogger directly.
     */
    @NonNull
    private static final MediationLogger logger = new MediationLogger() {

        @Override
        public void error(@Nullable String message, @Nullable Exception exception) {
            PrivitoLogger.error(message, exception);
        }

        @Override
        public void error(@Nullable String message) {
            PrivitoLogger.error(message);
        }

        @Override
        public void warn(@Nullable String message) {
            PrivitoLogger.warn(message);
        }

        @Override
        public void debug(@Nullable String message) {
            PrivitoLogger.debug(message);
        }

        @Override
        public void debug(@Nullable String message, @Nullable Exception exception) {
            PrivitoLogger.debug(message, exception);
        }

        @Override
        public void info(@Nullable String message) {
            PrivitoLogger.info(message);
        }

        @Override
        public boolean isDebugMode() {
            return PrivitoLogger.isDebugMode();
        }

    };

    static {
        // Runs once at class load, before any outside add call. A config registered later by a
        // caller under the same name therefore overrides a built-in one.
        for (final String className : ADAPTER_CLASS_NAMES) {
            try {
                // Any Exception from loading, casting or constructing the class is swallowed, so a
                // broken adapter is simply left out.
                add(instantiateConfig(className));
            } catch (Exception ignore) {
                // On any exception we just don't include this item
            }
        }
        // A default element, so externalConfigs.get(0) in create has something to return before
        // any caller registers its own.
        externalConfigs.add(new ExternalBannerConfig());
    }

    private MediationAdapterRegistry() {
    }

    /**
     * Registers the config under each of its names. For example, names() returning ["applifier"]
     * gives one map entry, and two names give two entries pointing at the same object.
     */
    public static void add(@NonNull MediationConfig mediationConfig) {
        for (final String name : mediationConfig.names()) {
            mediationConfigs.put(name, mediationConfig);
        }
    }

    /**
     * Clearing first keeps the list at one element, so the new config is the one create reads at
     * index 0.
     */
    public static void add(@NonNull ExternalBannerConfig externalBannerConfig) {
        externalConfigs.clear();
        externalConfigs.add(externalBannerConfig);
    }

    @NonNull
    @WorkerThread
    public static Set<String> getAvailableAdapters(@NonNull Context context) {
        // Walks the values rather than the keys, so a config stored under two names is visited
        // twice. The HashSet keeps one copy of its name(), which is the config's primary name and
        // not necessarily the map key. The result is empty when nothing is available, and callers
        // cannot modify it.
        final Set<String> availableNames = new HashSet<>(mediationConfigs.size());
        for (MediationConfig mediationConfig : mediationConfigs.values()) {
            if (mediationConfig != null && mediationConfig.available(context)) {
                availableNames.add(mediationConfig.name());
            }
        }
        return Collections.unmodifiableSet(availableNames);
    }

    /**
     * Bridges an adapter's MediationListener to the BannerListener by adding the command to every
     * callback, so the receiver can tell which command fired. The no-argument click and show
     * variants forward an empty list of tracking links.
     */
    @NonNull
    private static MediationListener createListener(@NonNull final MediationCommand mediationCommand,
                                                    @NonNull final BannerCallbacks.BannerListener listener) {
        return new MediationListener() {
            @Override
            public void onStartLoad(@NonNull NetworkTimeout timeout) {
                listener.onStartLoad(mediationCommand, timeout);
            }

            @Override
            public void onBannerLoaded() {
                listener.onBannerLoaded(mediationCommand);
            }

            @Override
            public void onFailedToLoad(@NonNull AdapterStatus adapterStatus) {
                listener.onFailedToLoad(mediationCommand, adapterStatus);
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete(mediationCommand);
            }

            @Override
            public void onBannerClicked() {
                listener.onBannerClicked(mediationCommand, Collections.<String>emptyList());
            }

            @Override
            public void onBannerClicked(@NonNull List<String> clickTrackingLinks) {
                listener.onBannerClicked(mediationCommand, clickTrackingLinks);
            }

            @Override
            public void onBannerShow() {
                listener.onBannerShow(mediationCommand, Collections.<String>emptyList());
            }

            @Override
            public void onBannerShow(@NonNull List<String> impressionLinks) {
                listener.onBannerShow(mediationCommand, impressionLinks);
            }

            @Override
            public void onBannerClose() {
                listener.onBannerClose(mediationCommand);
            }
        };
    }

    /**
     * Holds what every ad format needs. create does the shared dispatch, and each subclass
     * supplies the format-specific construction using the extra fields it captured.
     */
    public static abstract class AdapterParams {

        @NonNull
        protected final Context context;

        @NonNull
        protected final BannerConfig bannerConfig;

        @NonNull
        protected final BannerCallbacks.BannerListener listener;

        protected AdapterParams(@NonNull Context context,
                                @NonNull BannerConfig bannerConfig,
                                @NonNull BannerCallbacks.BannerListener listener) {
            this.context = context;
            this.bannerConfig = bannerConfig;
            this.listener = listener;
        }

        /**
         * Combines the location cached by LocationProvider, the profile from the UserDataStorage
         * singleton, the banner size and the command's server settings. The location is passed to
         * the builder as returned, even when it is null.
         */
        @Nullable
        private AdRequestData buildRequestData(@Nullable Map<String, String> settings) {
            final Location cachedLocation = LocationProvider.getLocation(context);
            final UserData userData = UserDataStorage.getInstance().getUserData();
            return new AdRequestData.Builder()
                    .setUserProfile(new AdRequestData.UserProfile.Builder()
                            .setBirthday(userData.getBirthday())
                            .setGender(userData.getGender())
                            .setInterests(userData.getInterests()))
                    .setBannerSize(bannerConfig.getSize())
                    .setLocation(cachedLocation)
                    .setServerParameters(settings)
                    .build();
        }

        /**
         * Chooses between a registered network config and the external config by command type.
         * Every failure surfaces as InvalidConfigurationException, either thrown here or by the
         * builders it calls.
         */
        @NonNull
        @UiThread
        public MediationAdapter create(@NonNull final MediationCommand mediationCommand)
                throws InvalidConfigurationException {
            final MediationAdapter adapter;
            if (mediationCommand.getType() == CommandType.GET_CLIENT_AD) {
                // The ad network id is the map key, so it must equal one of a registered config's
                // names(). An unknown id, or an adapter class that failed to load, ends in the
                // exception below.
                final MediationConfig config = mediationConfigs.get(mediationCommand.getAdNetworkId());
                if (config == null) {
                    throw new InvalidConfigurationException("Can't create external banner controller");
                }
                // The cast assumes that every GET_CLIENT_AD command is an AdNetworkCommand. A
                // command of another class would throw ClassCastException here instead of
                // InvalidConfigurationException.
                final AdRequestData adRequestData = buildRequestData(((AdNetworkCommand) mediationCommand).getSettings());
                if (adRequestData == null) {
                    throw new InvalidConfigurationException("Can't create external banner controller");
                }

                final MediationListener mediationListener = createListener(mediationCommand, listener);
                adapter = createAdapter(config, adRequestData, mediationCommand.getAdNetworkId(), mediationListener);
            } else {
                // Every non-client command type shares this one config. The command's type is
                // forwarded so that ExternalBannerConfig can tell the cases apart.
                final ExternalBannerConfig config = externalConfigs.get(0);
                if (config == null) {
                    throw new InvalidConfigurationException("Can't create external banner controller");
                }
                adapter = createExternalAdapter(config, mediationCommand);
            }
            return adapter;
        }

        /**
         * Builds the network adapter for this format. Implementations may throw
         * InvalidConfigurationException when the network does not support the format;
         * ApplifierMediation, for example, does so for every format except video.
         */
        @NonNull
        protected abstract MediationAdapter createAdapter(@NonNull MediationConfig mediationConfig,
                                                          @NonNull AdRequestData adRequestData,
                                                          @NonNull String adNetworkId,
                                                          @NonNull MediationListener listener)
                throws InvalidConfigurationException;

        /**
         * Builds an adapter through ExternalBannerConfig for commands that are not client-ad
         * commands.
         */
        @NonNull
        protected abstract MediationAdapter createExternalAdapter(@NonNull ExternalBannerConfig mediationConfig,
                                                                  @NonNull MediationCommand mediationCommand)
                throws InvalidConfigurationException;

    }

    /**
     * Inline banner format: the adapter is built with the Activity and the ViewGroup that will
     * contain the banner.
     */
    public static class StandardAdAdapterParams extends AdapterParams {

        @NonNull
        private final Activity activity;

        @NonNull
        private final ViewGroup viewGroup;

        public StandardAdAdapterParams(@NonNull Activity activity,
                                       @NonNull BannerConfig bannerConfig,
                                       @NonNull ViewGroup viewGroup,
                                       @NonNull BannerCallbacks.BannerListener listener) {
            super(activity, bannerConfig, listener);
            this.activity = activity;
            this.viewGroup = viewGroup;
        }

        @NonNull
        @Override
        protected MediationAdapter createAdapter(@NonNull MediationConfig mediationConfig,
                                                 @NonNull AdRequestData adRequestData,
                                                 @NonNull String adNetworkId,
                                                 @NonNull MediationListener mediationListener)
                throws InvalidConfigurationException {
            // Passes the registry's shared logger, so adapters log through PrivitoLogger.
            return mediationConfig.buildStandardAdAdapter(activity, viewGroup, adRequestData,
                    mediationListener, logger);
        }

        @NonNull
        @Override
        protected MediationAdapter createExternalAdapter(@NonNull ExternalBannerConfig mediationConfig,
                                                         @NonNull MediationCommand mediationCommand)
                throws InvalidConfigurationException {
            return ExternalBannerConfig.createAdapter(activity, viewGroup, mediationCommand.getType(),
                    mediationCommand, bannerConfig, listener);
        }

    }

    /**
     * Full-screen format: it needs only the Activity, with no container view.
     */
    public static class FullScreenAdAdapterParams extends AdapterParams {

        @NonNull
        private final Activity activity;

        public FullScreenAdAdapterParams(@NonNull Activity activity,
                                       @NonNull BannerConfig bannerConfig,
                                       @NonNull BannerCallbacks.BannerListener listener) {
            super(activity, bannerConfig, listener);
            this.activity = activity;
        }

        @NonNull
        @Override
        protected MediationAdapter createAdapter(@NonNull MediationConfig mediationConfig,
                                                 @NonNull AdRequestData adRequestData,
                                                 @NonNull String adNetworkId,
                                                 @NonNull MediationListener mediationListener)
                throws InvalidConfigurationException {
            return mediationConfig.buildFullscreenAdAdapter(activity, adRequestData,
                    mediationListener, logger);
        }

        @NonNull
        @Override
        protected MediationAdapter createExternalAdapter(@NonNull ExternalBannerConfig mediationConfig,
                                                         @NonNull MediationCommand mediationCommand)
                throws InvalidConfigurationException {
            return ExternalBannerConfig.createAdapter(activity, mediationCommand.getType(),
                    mediationCommand, bannerConfig, listener);
        }

    }

    /**
     * Video format: closeButtonEnabled is forwarded to both the network path and the external
     * path.
     */
    public static class VideoAdAdapterParams extends AdapterParams {

        @NonNull
        private final Activity activity;

        private boolean closeButtonEnabled;

        public VideoAdAdapterParams(@NonNull Activity activity,
                                    @NonNull BannerConfig bannerConfig,
                                    boolean closeButtonEnabled,
                                    @NonNull BannerCallbacks.BannerListener listener) {
            super(activity, bannerConfig, listener);
            this.activity = activity;
            this.closeButtonEnabled = closeButtonEnabled;
        }

        @NonNull
        @Override
        protected MediationAdapter createAdapter(@NonNull MediationConfig mediationConfig,
                                                 @NonNull AdRequestData adRequestData,
                                                 @NonNull String adNetworkId,
                                                 @NonNull MediationListener mediationListener)
                throws InvalidConfigurationException {
            return mediationConfig.buildVideoAdAdapter(activity, adRequestData, closeButtonEnabled,
                    mediationListener, logger);
        }

        @NonNull
        @Override
        protected MediationAdapter createExternalAdapter(@NonNull ExternalBannerConfig mediationConfig,
                                                         @NonNull MediationCommand mediationCommand)
                throws InvalidConfigurationException {
            return ExternalBannerConfig.createAdapter(activity, mediationCommand.getType(),
                    mediationCommand, bannerConfig, closeButtonEnabled, listener);
        }

    }

    /**
     * Native format: it works from a plain Context rather than an Activity and carries whether
     * video content is allowed.
     */
    public static class NativeAdAdapterParams extends AdapterParams {

        private final boolean videoAllowed;

        public NativeAdAdapterParams(@NonNull Context context,
                                     @NonNull BannerConfig bannerConfig,
                                     final boolean videoAllowed,
                                     @NonNull BannerCallbacks.BannerListener listener) {
            super(context, bannerConfig, listener);
            this.videoAllowed = videoAllowed;
        }

        @NonNull
        @Override
        protected MediationAdapter createAdapter(@NonNull MediationConfig mediationConfig,
                                                 @NonNull AdRequestData adRequestData,
                                                 @NonNull String adNetworkId,
                                                 @NonNull MediationListener mediationListener)
                throws InvalidConfigurationException {
            // The native builder is the only one that also receives the ad network id.
            return mediationConfig.buildNativeAdAdapter(context, adNetworkId, adRequestData, videoAllowed,
                    mediationListener, logger);
        }

        @NonNull
        @Override
        protected MediationAdapter createExternalAdapter(@NonNull ExternalBannerConfig mediationConfig,
                                                         @NonNull MediationCommand mediationCommand)
                throws InvalidConfigurationException {
            // The native external adapter is the only external variant that receives the logger.
            return ExternalBannerConfig.createAdapter(context, mediationCommand.getType(),
                    mediationCommand, bannerConfig, listener, logger);
        }

    }

    @NonNull
    private static MediationConfig instantiateConfig(@NonNull String mediationConfigClassName)
            throws Exception {
        // asSubclass throws ClassCastException when the named class does not implement
        // MediationConfig.
        final Class<? extends MediationConfig> mediationClass = Class.forName(mediationConfigClassName)
                .asSubclass(MediationConfig.class);
        final Constructor<? extends MediationConfig> mediationConstructor = mediationClass.getDeclaredConstructor();
        // Lets a non-public no-argument constructor be used. A class without a no-argument
        // constructor has already failed in getDeclaredConstructor with NoSuchMethodException.
        mediationConstructor.setAccessible(true);
        return mediationConstructor.newInstance();
    }

}
