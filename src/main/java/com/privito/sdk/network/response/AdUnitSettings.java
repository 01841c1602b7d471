package com.privito.sdk.network.response;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * The ad place's settings from a reply's "adPlaceSettings": its size and whether video is allowed.
 */
class AdUnitSettings {
    final int width;
    final int height;
    final boolean videoEnabled;

    private AdUnitSettings(int width, int height, boolean videoEnabled) {
        this.width = width;
        this.height = height;
        this.videoEnabled = videoEnabled;
    }

    /**
     * Absent settings, or absent keys, give 0, 0 and no video.
     */
    static class AdUnitSettingsParser {
        private final int width;
        private final int height;
        private final boolean videoEnabled;

        /**
         * Used when the reply has no "adPlaceSettings" object.
         */
        AdUnitSettingsParser() {
            this(new JSONObject());
        }

        AdUnitSettingsParser(@NonNull JSONObject json) {
            // optInt and optBoolean give 0 and false for missing or unconvertible values, so
            // nothing here throws.
            this.width = json.optInt("width");
            this.height = json.optInt("height");
            this.videoEnabled = json.optBoolean("videoEnabled");
        }

        @NonNull
        AdUnitSettings build() {
            // Values were read in the constructor; build only copies them.
            return new AdUnitSettings(width, height, videoEnabled);
        }
    }
}
