/*
 * Turns a mediation reply into a MediationResponse, which holds a list of MediationCommand objects
 * plus ad size and video settings. MediationParser reads each element of the "mediation" array
 * into a CommandBuilder, which picks one of three builders by the element's "command" type. In
 * createResponse, each CommandBuilder yields a CommandFactory, whose creator makes the command
 * with the reply's shared mediationToken. Elements that produce no creator are dropped, and a
 * missing "adPlaceSettings" falls back to AdUnitSettingsParser defaults.
 */
package com.privito.sdk.network.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.privito.sdk.banner.AdNetworkCommand;
import com.privito.sdk.banner.CommandType;
import com.privito.sdk.banner.Handshake;
import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.banner.NativeAdCommand;
import com.privito.sdk.banner.RequestDataCommand;
import com.privito.sdk.mediation.NativeAdData;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.utils.PrivitoLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediationResponse extends ApiResponse {

    /**
     * Unmodifiable view of the list built in createResponse, in "mediation" array order minus
     * skipped entries.
     */
    @NonNull private final List<MediationCommand> commands;
    @NonNull private final AdUnitSettings adUnitSettings;

    private MediationResponse(@NonNull ResponseStatus status, @Nullable String message,
                              @Nullable Handshake handshake, @NonNull List<MediationCommand> commands,
                              @NonNull AdUnitSettings adUnitSettings) {
        super(status, message, handshake);
        this.commands = Collections.unmodifiableList(commands);
        this.adUnitSettings = adUnitSettings;
    }

    @NonNull
    public List<MediationCommand> getCommands() {
        return commands;
    }

    public int getAdWidth() {
        return adUnitSettings.width;
    }

    public int getAdHeight() {
        return adUnitSettings.height;
    }

    public boolean isVideoEnabled() {
        return adUnitSettings.videoEnabled;
    }

    /**
     * Wraps at most one creator. With no creator, createCommand returns null and the entry is left
     * out of the response.
     */
    private static class CommandFactory {

        @Nullable
        private final CommandCreator creator;

        /**
         * Each creator keeps the values parsed from one array element and adds the mediation
         * token, which only the parser knows, when the command is made.
         */
        private interface CommandCreator {

            @Nullable
            MediationCommand createCommand(@Nullable String mediationToken);

        }

        public CommandFactory(@Nullable CommandCreator creator) {
            this.creator = creator;
        }

        @Nullable
        private MediationCommand createCommand(@Nullable String mediationToken) {
            return creator == null ? null : creator.createCommand(mediationToken);
        }

        /**
         * Makes an AdNetworkCommand for a GET_CLIENT_AD entry from the network id and its settings
         * as strings.
         */
        private static class AdNetworkCreator implements CommandCreator {

            @NonNull private final String adNetworkId;
            @NonNull private final Map<String, String> adNetworkSettings;

            private AdNetworkCreator(
                    @NonNull String adNetworkId,
                    @NonNull Map<String, String> adNetworkSettings) {
                this.adNetworkId = adNetworkId;
                this.adNetworkSettings = Collections.unmodifiableMap(adNetworkSettings);
            }

            @Nullable
            @Override
            public MediationCommand createCommand(@Nullable String mediationToken) {
                return new AdNetworkCommand(mediationToken, adNetworkId, adNetworkSettings);
            }

            private static class AdNetworkParams {

                @NonNull
                private final Map<String, String> params;

                private AdNetworkParams(@NonNull Map<String, String> params) {
                    this.params = Collections.unmodifiableMap(params);
                }

                private static class AdNetworkParamsMap {
                    @Nullable
                    private Map<String, String> params;

                    AdNetworkParamsMap() {
                        this.params = Collections.emptyMap();
                    }

                    /**
                     * Every value is stored in string form through optString. For example,
                     * {"size":3,"on":true} gives size="3" and on="true", and a nested object
                     * becomes its JSON text.
                     */
                    public AdNetworkParamsMap(@NonNull JSONObject json) {
                        this.params = new HashMap<>();
                        for (Iterator<String> i = json.keys(); i.hasNext(); ) {
                            final String key = i.next();
                            params.put(key, json.optString(key));
                        }
                    }

                    @NonNull
                    private AdNetworkParams build() {
                        if (params == null) {
                            params = Collections.emptyMap();
                        }
                        return new AdNetworkParams(params);
                    }

                }

            }

            public static class AdNetworkCommandBuilder {
                @Nullable
                private final String adNetworkId;

                @Nullable
                private AdNetworkParams.AdNetworkParamsMap adNetworkSettings;

                /**
                 * Settings are read only when "adNetworkSettings" is a JSON object; any other
                 * value counts as absent.
                 */
                public AdNetworkCommandBuilder(@NonNull JSONObject json) {
                    this.adNetworkId = json.optString("adNetworkId", null);
                    if (json.optJSONObject("adNetworkSettings") != null) {
                        this.adNetworkSettings = new AdNetworkParams.AdNetworkParamsMap(json.optJSONObject("adNetworkSettings"));
                    }
                }

                @Nullable
                public AdNetworkCreator build() {

                    // A missing or empty adNetworkId yields no creator, so the entry produces no
                    // command. Missing settings become an empty map through the no-argument
                    // AdNetworkParamsMap.
                    if (TextUtils.isEmpty(adNetworkId)) {
                        return null;
                    } else {
                        if (adNetworkSettings == null) {
                            adNetworkSettings = new AdNetworkParams.AdNetworkParamsMap();
                        }
                        return new AdNetworkCreator(adNetworkId, adNetworkSettings.build().params);
                    }
                }

            }

        }

        /**
         * Makes a RequestDataCommand for a GET_SERVER_AD entry, carrying the "requestData" string
         * unchanged.
         */
        private static class RequestDataCreator implements CommandCreator {

            @NonNull private final String requestData;

            public RequestDataCreator(@NonNull String requestData) {
                this.requestData = requestData;
            }

            @Nullable
            @Override
            public MediationCommand createCommand(@Nullable String mediationToken) {
                return new RequestDataCommand(mediationToken, requestData);
            }

            public static class RequestCommandBuilder {

                @Nullable private final String requestData;

                public RequestCommandBuilder(@NonNull JSONObject params) {
                    this.requestData = params.optString("requestData", null);
                }

                @Nullable
                public RequestDataCreator build() {
                    // Only an absent requestData drops the entry; an empty string still yields a
                    // command.
                    return requestData == null ? null : new RequestDataCreator(requestData);
                }
            }

        }

        /**
         * Makes a NativeAdCommand for a SHOW_AD entry from the network id, the optional html,
         * videoUrl and vast strings, and the built NativeAdData.
         */
        private static class NativeCreator implements CommandCreator {

            @NonNull private final String adNetworkId;
            @Nullable private final String html;
            @Nullable private final String videoUrl;
            @Nullable private final String vast;
            @Nullable
            private final NativeAdData nativeAdData;

            public NativeCreator(@NonNull String adNetworkId, @Nullable String html, @Nullable String videoUrl,
                                 @Nullable String vast, @Nullable NativeAdData nativeAdData) {
                this.adNetworkId = adNetworkId;
                this.html = html;
                this.videoUrl = videoUrl;
                this.vast = vast;
                this.nativeAdData = nativeAdData;
            }

            @Nullable
            @Override
            public MediationCommand createCommand(@Nullable String mediationToken) {
                return new NativeAdCommand(mediationToken, adNetworkId, html, videoUrl, vast, nativeAdData);
            }

            public static class NativeCommandBuilder {

                @Nullable
                private final String adNetworkId;

                @Nullable private final String html;
                @Nullable private final String videoUrl;
                @Nullable private final String vast;
                @Nullable private final NativeAdData.Builder nativeAdDataBuilder;

                public NativeCommandBuilder(@NonNull JSONObject params) {
                    this.adNetworkId = params.optString("adNetworkId", null);

                    this.html = params.optString("html", null);
                    this.videoUrl = params.optString("videoUrl", null);
                    this.vast = params.optString("vast", null);

                    // NativeAdData.Builder reads the same params object the fields above come
                    // from.
                    this.nativeAdDataBuilder = new NativeAdData.Builder(params);
                }

                @Nullable
                public NativeCreator build() {
                    // Only a missing adNetworkId drops the entry. Unlike the GET_CLIENT_AD rule,
                    // an empty id is kept. html, videoUrl and vast may each be null.
                    return (adNetworkId != null ? new NativeCreator(adNetworkId,
                            html, videoUrl, vast,
                            nativeAdDataBuilder != null ? nativeAdDataBuilder.build() : null) : null);
                }
            }

        }

        /**
         * Holds one array element, parsed by whichever builder its "command" type selects; the
         * switch sets at most one of the three fields.
         */
        public static class CommandBuilder {

            @Nullable
            private AdNetworkCreator.AdNetworkCommandBuilder clientAdCommand;

            @Nullable
            private RequestDataCreator.RequestCommandBuilder serverAdCommand;

            @Nullable
            private NativeCreator.NativeCommandBuilder showAdCommand;

            public CommandBuilder(@NonNull JSONObject json) {
                final CommandType commandType = CommandType.fromName(json.optString("command", null));
                final JSONObject params = json.optJSONObject("params");
                // The element needs both a command type that CommandType.fromName recognises and a
                // "params" object. Otherwise it is logged and all three fields stay null, so build
                // gives a factory with no creator.
                if (commandType != null && params != null) {
                    switch (commandType) {
                        case GET_CLIENT_AD:
                            clientAdCommand = new AdNetworkCreator.AdNetworkCommandBuilder(params);
                            break;
                        case GET_SERVER_AD:
                            serverAdCommand = new RequestDataCreator.RequestCommandBuilder(params);
                            break;
                        case SHOW_AD:
                            showAdCommand = new NativeCreator.NativeCommandBuilder(params);
                            break;
                        default:
                            PrivitoLogger.warn(String.format("Unknown command received [%s], skipping.", json));
                            break;
                    }
                } else {
                    PrivitoLogger.warn(String.format("Skipping invalid command [%s]", json));
                }
            }

            @NonNull
            public CommandFactory build() {
                // The fields are checked in a fixed order, though at most one is set. The chosen
                // builder may still return null, which also leaves the factory without a creator.
                return clientAdCommand != null ? new CommandFactory(clientAdCommand.build())
                        : (serverAdCommand != null ? new CommandFactory(serverAdCommand.build()) :
                        (showAdCommand != null ? new CommandFactory(showAdCommand.build()) :
                                new CommandFactory(null)));
            }
        }
    }

    /**
     * Reads the mediation fields after the base Parser has checked status and handshake. parse()
     * then calls create, which delegates to createResponse.
     */
    public static class MediationParser extends ApiResponse.Parser<MediationResponse> {

        /**
         * Stays null when "mediation" is absent, not an array, or an empty array.
         */
        @Nullable private List<CommandFactory.CommandBuilder> mediations;
        @Nullable private final String mediationToken;
        @Nullable private AdUnitSettings.AdUnitSettingsParser adUnitSettingsParser;

        @Override
        @NonNull
        protected MediationResponse create(
                @NonNull ResponseStatus status,
                @Nullable String message,
                @Nullable Handshake handshake) {
            return createResponse(status, message, handshake);
        }

        public MediationParser(@NonNull final String responseStr) throws ResponseException {
            super(responseStr);
            final JSONArray commands = json.optJSONArray("mediation");
            if (commands != null && commands.length() > 0) {
                this.mediations = new ArrayList<>();
                for (int i = 0; i < commands.length(); i++) {
                    // A non-object array element gives null here, which CommandBuilder cannot
                    // read, so the reply is refused.
                    final JSONObject command = commands.optJSONObject(i);
                    if (command == null) {
                        throw new ResponseException("Response has a mediation entry that is not an object");
                    }
                    mediations.add(new CommandFactory.CommandBuilder(command));
                }
            }

            // Settings are read from the "adPlaceSettings" key. When it is absent or not an
            // object, createResponse uses default settings.
            final JSONObject adUnitSettings = json.optJSONObject("adPlaceSettings");
            if (adUnitSettings != null) {
                this.adUnitSettingsParser = new AdUnitSettings.AdUnitSettingsParser(adUnitSettings);
            }

            // An absent token gives null, which an OK reply refuses below.
            this.mediationToken = json.optString("mediationToken", null);

            // Only OK replies must carry a token and at least one mediation entry. EMPTY and ERROR
            // replies may lack both, which gives a response with no commands.
            if (status == ResponseStatus.OK) {
                if (mediationToken == null) {
                    throw new ResponseException("Response haven't: [mediationToken]");
                }
                if (mediations == null || mediations.isEmpty()) {
                    throw new ResponseException("Response haven't: [mediation]");
                }
            }
        }

        @NonNull
        protected MediationResponse createResponse(
                @NonNull ResponseStatus status,
                @Nullable String message,
                @Nullable Handshake handshake) {
            // Falls back to the no-argument parser's settings when the reply had none.
            if (adUnitSettingsParser == null) {
                adUnitSettingsParser = new AdUnitSettings.AdUnitSettingsParser();
            }

            final List<MediationCommand> commands = new ArrayList<>();
            // Each entry is rebuilt on every call, and all commands share the reply's one
            // mediationToken. For example, entries for GET_SERVER_AD with requestData, an unknown
            // command, and GET_CLIENT_AD with an empty adNetworkId give a one-command list.
            if (mediations != null && !mediations.isEmpty()) {
                for (CommandFactory.CommandBuilder builder : mediations) {
                    final MediationCommand command = builder.build().createCommand(mediationToken);
                    if (command != null) {
                        commands.add(command);
                    }
                }
            }

            return new MediationResponse(status, message, handshake, commands, adUnitSettingsParser.build());
        }

    }
}
