package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Fetch a server ad with the request data the mediation reply gave. The server names no network.
 */
public class RequestDataCommand extends MediationCommand {
    @NonNull private final String requestData;

    public RequestDataCommand(@Nullable String mediationToken, @NonNull String requestData) {
        // The network id is empty because the server names no network.
        super(CommandType.GET_SERVER_AD, mediationToken, "");
        this.requestData = requestData;
    }

    @NonNull
    public String getRequestData() {
        return requestData;
    }
}
