package com.talbevio.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Analytics events. No analytics service is reached: each event goes to the log under this tag.
 */
public final class TrackingHelper {
    public static final String TAG = "TrackingHelper";

    private TrackingHelper() {
    }

    /**
     * The context is never used. Each event is one INFO line, e.g. "agreement_checkbox true".
     */
    public static void firstLaunchWelcomeShown(Context context) {
        track("first_launch_welcome_shown");
    }

    public static void agreementCheckbox(Context context, boolean checked) {
        track("agreement_checkbox " + checked);
    }

    public static void firstLaunchWelcomeClosed(Context context) {
        track("first_launch_welcome_closed");
    }

    public static void firstLaunchTermsAndConditions(Context context) {
        track("first_launch_terms_and_conditions");
    }

    public static void setInWidget(Context context, boolean live) {
        // Here the flag means live.
        track("wallpaper_set_in_widget " + (live ? "live" : "static"));
    }

    /**
     * The context may be null: the launcher may not be running.
     */
    public static void wallpaperSetOnSettings(Context context, boolean isStatic) {
        // Unlike setInWidget, true here means static.
        track("wallpaper_set_on_settings " + (isStatic ? "static" : "live"));
    }

    /**
     * The event name is the whole log message.
     */
    private static void track(String event) {
        Log.i(TAG, event);
    }
}
