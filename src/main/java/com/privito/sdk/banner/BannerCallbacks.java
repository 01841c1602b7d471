/*
 * Wraps one position in a list of mediation commands. load asks the params to create an adapter
 * for the command at index and starts its load. next gives a fresh step for the following command
 * with the same params and list, so a caller can move down the list with hasNext and next. Until
 * load has created an adapter, release, timeout, lifecycle, show and render calls do nothing.
 * BannerListener defines the adapter events and maps alternative event names onto them through
 * default methods.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.VisibilityChecker;

import java.util.List;

/**
 * One step of the mediation waterfall: the adapter made for the command at index. The adapter's
 * events go to the listener in the params, not through here.
 */
public class BannerCallbacks {
    @NonNull private final MediationAdapterRegistry.AdapterParams params;
    @NonNull private final List<MediationCommand> commands;
    /**
     * A zero-based position in commands. next adds one, so a chain of steps shares the same params
     * and list and differs only in index.
     */
    private final int index;
    @Nullable private MediationAdapter adapter;

    public BannerCallbacks(@NonNull MediationAdapterRegistry.AdapterParams params,
                           @NonNull List<MediationCommand> commands, int index) {
        this.params = params;
        this.commands = commands;
        this.index = index;
    }

    public void load() throws InvalidConfigurationException {
        // An index past the end raises InvalidConfigurationException instead of an
        // IndexOutOfBoundsException; for example, an empty list fails at index 0.
        if (index >= commands.size()) {
            throw new InvalidConfigurationException("No mediation command at " + index);
        }
        // The adapter is stored before loadAd runs, so onTimeout and release can reach it while
        // its load is under way.
        adapter = params.create(commands.get(index));
        adapter.loadAd();
    }

    public boolean hasNext() {
        // Example: with three commands, the steps at index 0 and 1 have a next and the step at
        // index 2 does not.
        return index + 1 < commands.size();
    }

    @NonNull
    public BannerCallbacks next() {
        return new BannerCallbacks(params, commands, index + 1);
    }

    /**
     * Invalidates the adapter and forgets it, so later calls on this step do nothing; calling
     * release twice is harmless.
     */
    public void release() {
        if (adapter != null) {
            adapter.invalidateAd();
            adapter = null;
        }
    }

    /**
     * Hands TIMEOUT to the adapter to stop its load; the adapter is kept until release drops it.
     */
    public void onTimeout() {
        if (adapter != null) {
            adapter.interruptLoadAd(AdapterStatus.TIMEOUT);
        }
    }

    public void onResume() {
        if (adapter != null) {
            adapter.onActivityResumed();
        }
    }

    public void onPause() {
        if (adapter != null) {
            adapter.onActivityPaused();
        }
    }

    public void onDestroy() {
        if (adapter != null) {
            adapter.onActivityDestroyed();
        }
    }

    public void show() {
        if (adapter != null) {
            adapter.showAd();
        }
    }

    /**
     * Rendering into the view is what gives the adapter the visibility checker and impression
     * options; before an adapter exists, nothing happens.
     */
    public void registerImpression(@NonNull NativeAdView view, @NonNull VisibilityChecker checker,
                                   @NonNull ImpressionOptions options) {
        if (adapter != null) {
            adapter.renderAdView(view, checker, options);
        }
    }

    /**
     * The events of one adapter, each tagged with the command that made it. Network adapters
     * report through the registry in their own words, which lead to the same events.
     */
    public interface BannerListener {
        void onLoadStarted(@NonNull MediationCommand command, @NonNull NetworkTimeout networkTimeout);

        void onAdLoaded(@NonNull MediationCommand command);

        void onAdLoadFailed(@NonNull MediationCommand command, @NonNull AdapterStatus status);

        void onAdShown(@NonNull MediationCommand command, @NonNull List<String> callbackUrls);

        void onAdClicked(@NonNull MediationCommand command, @NonNull List<String> callbackUrls);

        void onAdClosed(@NonNull MediationCommand command);

        void onAdCompleted(@NonNull MediationCommand command);

        /**
         * Each default method forwards an alternative event name to its matching abstract method,
         * so an implementer needs to override only the seven abstract ones.
         */
        default void onStartLoad(@NonNull MediationCommand command, @NonNull NetworkTimeout timeout) {
            onLoadStarted(command, timeout);
        }

        default void onBannerLoaded(@NonNull MediationCommand command) {
            onAdLoaded(command);
        }

        default void onFailedToLoad(@NonNull MediationCommand command, @NonNull AdapterStatus status) {
            onAdLoadFailed(command, status);
        }

        default void onVideoComplete(@NonNull MediationCommand command) {
            onAdCompleted(command);
        }

        default void onBannerClicked(@NonNull MediationCommand command, @NonNull List<String> callbackUrls) {
            onAdClicked(command, callbackUrls);
        }

        default void onBannerShow(@NonNull MediationCommand command, @NonNull List<String> callbackUrls) {
            onAdShown(command, callbackUrls);
        }

        default void onBannerClose(@NonNull MediationCommand command) {
            onAdClosed(command);
        }
    }
}
