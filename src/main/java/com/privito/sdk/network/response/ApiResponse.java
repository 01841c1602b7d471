/*
 * Holds the fields every API reply shares (status, message and handshake) and the base Parser that
 * reads them from JSON text. A subclass parser first runs the Parser constructor, which parses and
 * checks the shared fields, and then reads its own fields from json. Later, parse() builds the
 * handshake and hands the values to the subclass's create.
 */
package com.privito.sdk.network.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.banner.Handshake;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.utils.PrivitoLogger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponse {
    @NonNull private final ResponseStatus status;
    @Nullable private final Handshake handshake;
    @Nullable private final String message;


    ApiResponse(@NonNull ResponseStatus status, @Nullable String message, @Nullable Handshake handshake) {
        this.status = status;
        this.message = message;
        this.handshake = handshake;
    }

    @NonNull
    public ResponseStatus getStatus() {
        return status;
    }

    @Nullable
    public Handshake getHandshake() {
        return handshake;
    }

    @Nullable
    public String getMessage() {
        return message;
    }


    abstract static class Parser<T> {

        @NonNull final JSONObject json;

        @Nullable ResponseStatus status;
        @Nullable Handshake.HandshakeParser handshake;
        @Nullable String message;

        /**
         * Malformed JSON becomes a ResponseException that carries the raw text. After parsing, an
         * absent status, or one ResponseStatus.parse cannot map, is refused. OK and EMPTY replies
         * must include a handshake object, while ERROR replies only log their message.
         */
        Parser(@NonNull final String dataString) throws ResponseException {
            try {
                this.json = new JSONObject(dataString);
                this.status = ResponseStatus.parse(json.optString("status", null));
                if (json.optJSONObject("handshake") != null) {
                    this.handshake = new Handshake.HandshakeParser(json.optJSONObject("handshake"));
                }
                this.message = json.optString("message", null);
            } catch (JSONException e) {
                throw new ResponseException("Couldn't parse response: [" + dataString + "]", e);
            }

            if (status == null) {
                throw new ResponseException("Received response with [unknown] status");
            }
            if ((status == ResponseStatus.OK || status == ResponseStatus.EMPTY) && handshake == null) {
                throw new ResponseException("Response haven't: [handshake]");
            }

            if (status == ResponseStatus.ERROR) {
                PrivitoLogger.warn("Received [error] response with message: " + message);
            }
        }

        /**
         * ERROR replies drop their handshake here, so create gets null for it even when the JSON
         * had one. The checks repeat the constructor's rules and throw IllegalStateException if
         * status or handshake were altered afterwards.
         */
        public T parse() {
            if (status == null) {
                throw new IllegalStateException();
            }
            if (status == ResponseStatus.ERROR) {
                handshake = null;
            }
            if ((status == ResponseStatus.OK || status == ResponseStatus.EMPTY) && handshake == null) {
                throw new IllegalStateException();
            }

            return create(status, message, handshake != null ? handshake.build() : null);
        }

        protected abstract T create(
            @NonNull ResponseStatus status,
            @Nullable String message,
            @Nullable Handshake handshake);

    }
}
