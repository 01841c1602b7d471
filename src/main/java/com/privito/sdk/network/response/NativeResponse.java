/*
 * Turns a single-ad reply into a NativeResponse holding the mediation token, the ad's parameters
 * as a string map, and ad unit settings. After the base Parser has checked status and handshake,
 * NativeParser reads "ad" into a Command, "adPlaceSettings" into an AdUnitSettingsParser, and
 * "mediationToken". createResponse keeps the ad parameters only for a SHOW_AD command. When parts
 * are missing, it falls back to empty parameters and default settings.
 */
package com.privito.sdk.network.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.banner.Handshake;
import com.privito.sdk.mediation.ResponseStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class NativeResponse extends ApiResponse {

    /**
     * May be null, since no status check here requires a token, unlike the mediation reply.
     */
    @Nullable private String mediationToken;
    @NonNull private final Map<String, String> adParams;
    @NonNull private final AdUnitSettings adUnitSettings;


    public NativeResponse(@NonNull ResponseStatus status, @Nullable String message, @Nullable Handshake handshake,
                          @Nullable String mediationToken, @NonNull Map<String, String> params, @NonNull AdUnitSettings adUnitSettings) {
        super(status, message, handshake);

        this.mediationToken = mediationToken;
        this.adParams = Collections.unmodifiableMap(params);
        this.adUnitSettings = adUnitSettings;
    }

    @NonNull
    public Map<String, String> getAdParams() {
        return adParams;
    }

    @Nullable
    public String getMediationToken() {
        return mediationToken;
    }

    @NonNull
    public AdUnitSettings getAdUnitSettings() {
        return adUnitSettings;
    }


    /**
     * Final parameter map for the response, empty unless the ad was a SHOW_AD command with params.
     */
    private static class AdParams {
        @NonNull
        private final Map<String, String> params;

        private AdParams(@NonNull Map<String, String> params) {
            this.params = Collections.unmodifiableMap(params);

        }

        private static class AdUnitParams {

            @NonNull private final Map<String, String> params;

            private AdUnitParams(@NonNull Map<String, String> params) {
                this.params = Collections.unmodifiableMap(params);
            }

            /**
             * Copies every key of the JSON object with its value in string form through optString,
             * so a number 5 becomes "5".
             */
            private static class ParamsMap {
                @Nullable
                private Map<String, String> params = new HashMap<>();

                public ParamsMap(@NonNull JSONObject json) {
                    for (Iterator<String> i = json.keys(); i.hasNext(); ) {
                        final String key = i.next();
                        params.put(key, json.optString(key));
                    }
                }

                @NonNull
                private AdUnitParams build() {
                    if (params == null) {
                        params = Collections.emptyMap();
                    }
                    return new AdUnitParams(params);
                }
            }
        }

        private static class Command {
            @Nullable
            private String command;

            @Nullable
            private AdUnitParams.ParamsMap params;

            private Command(@NonNull JSONObject json) {
                // optString without a fallback gives an empty string when "command" is absent, and
                // that never matches SHOW_AD.
                this.command = json.optString("command");
                if (json.optJSONObject("params") != null) {
                    this.params = new AdUnitParams.ParamsMap(json.optJSONObject("params"));
                }
            }

            @NonNull
            private AdParams build() {
                // The name is compared ignoring case. For example,
                // {"command":"show_ad","params":{"w":320}} gives {w="320"}. The same params under
                // GET_CLIENT_AD, or SHOW_AD without a params object, give an empty map.
                if (params == null || !"SHOW_AD".equalsIgnoreCase(command)) {
                    return new AdParams(Collections.<String, String>emptyMap());
                } else {
                    return new AdParams(params.build().params);
                }
            }
        }

    }

    /**
     * Reads the ad fields after the base Parser's checks. parse() calls create, which delegates to
     * createResponse.
     */
    public static class NativeParser extends ApiResponse.Parser<NativeResponse> {

        @Nullable private String mediationToken;
        @Nullable private AdParams.Command adData;
        @Nullable private AdUnitSettings.AdUnitSettingsParser adUnitSettingsParser;

        @Override
        @NonNull
        protected NativeResponse create(
                @NonNull ResponseStatus status,
                @Nullable String message,
                @Nullable Handshake handshake) {
            return createResponse(status, message, handshake);
        }

        public NativeParser(@NonNull String responseStr) throws ResponseException {
            super(responseStr);
            // A missing or non-object "ad" leaves adData null, so the response has no ad
            // parameters.
            if (json.optJSONObject("ad") != null) {
                this.adData = new AdParams.Command(json.optJSONObject("ad"));
            }

            if (json.optJSONObject("adPlaceSettings") != null) {
                this.adUnitSettingsParser = new AdUnitSettings.AdUnitSettingsParser(json.optJSONObject("adPlaceSettings"));
            }

            // An absent token gives null.
            this.mediationToken = json.optString("mediationToken", null);
        }

        @NonNull
        protected NativeResponse createResponse(
                @NonNull ResponseStatus status,
                @Nullable String message,
                @Nullable Handshake handshake) {

            // Parameters and settings are built on each call, and missing settings use the
            // no-argument AdUnitSettingsParser defaults.
            final Map<String, String> params = (adData == null ?  Collections.<String, String>emptyMap() :  adData.build().params);
            if (adUnitSettingsParser == null) {
                this.adUnitSettingsParser = new AdUnitSettings.AdUnitSettingsParser();
            }

            return new NativeResponse(status, message, handshake, mediationToken, params, adUnitSettingsParser.build());
        }

    }
}
