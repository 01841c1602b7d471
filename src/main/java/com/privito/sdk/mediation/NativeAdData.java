/*
 * Holds a native ad parsed from server params: display data in AdData, tracking URLs in Callbacks,
 * and a private destination URL opened on click. Builder.build() reads the params JSON and returns
 * null when there is no title. Otherwise it fills each other field with null, zero or an empty
 * list where its key is absent. The icon and image drawables start out null; NativeAdImageLoader
 * sets them from the two image URLs.
 */
package com.privito.sdk.mediation;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A native ad the server delivered: what it shows, where a click goes, and the URLs told of its
 * impression and click.
 */
public class NativeAdData {
    @NonNull public final AdData adData;
    @NonNull public final Callbacks callbacks;
    @Nullable private final String destinationUrl;

    private NativeAdData(@NonNull AdData adData, @NonNull Callbacks callbacks, @Nullable String destinationUrl) {
        this.adData = adData;
        this.callbacks = callbacks;
        this.destinationUrl = destinationUrl;
    }

    public void openDestinationUrl(@NonNull Context context) {
        // An absent or empty URL makes the click do nothing, rather than firing an intent with no
        // data.
        if (!TextUtils.isEmpty(destinationUrl)) {
            // NEW_TASK lets the activity be started from a Context that is not an Activity, such
            // as the application context.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(destinationUrl))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The texts and image URLs of the ad; the images are set once they are loaded.
     */
    public static class AdData {
        @NonNull public final String title;
        @Nullable public final String text;
        @Nullable public final String callToAction;
        public final double starRating;
        @Nullable public final String iconUrl;
        @Nullable public final String imageUrl;
        /**
         * Unlike the other fields these can be reassigned, because images are attached after
         * parsing.
         */
        @Nullable public Drawable icon;
        @Nullable public Drawable image;

        AdData(@NonNull String title, @Nullable String text, @Nullable String callToAction, double starRating,
               @Nullable String iconUrl, @Nullable String imageUrl) {
            this.title = title;
            this.text = text;
            this.callToAction = callToAction;
            this.starRating = starRating;
            this.iconUrl = iconUrl;
            this.imageUrl = imageUrl;
        }
    }

    public static class Callbacks {
        @NonNull public final List<String> impressionUrls;
        @NonNull public final List<String> clickUrls;

        Callbacks(@NonNull List<String> impressionUrls, @NonNull List<String> clickUrls) {
            this.impressionUrls = impressionUrls;
            this.clickUrls = clickUrls;
        }
    }

    /**
     * Reads the params of a SHOW_AD command; without a title there is no native ad.
     */
    public static class Builder {
        @NonNull private final JSONObject params;

        public Builder(@NonNull JSONObject params) {
            this.params = params;
        }

        @Nullable
        public NativeAdData build() {
            final String title = params.optString("title", null);
            // A missing or empty title ends parsing with null, so no half-filled ad is returned.
            if (TextUtils.isEmpty(title)) {
                return null;
            }
            // A missing starRating becomes 0.
            final AdData adData = new AdData(title, params.optString("text", null),
                    params.optString("callToAction", null), params.optDouble("starRating", 0),
                    params.optString("iconUrl", null), params.optString("imageUrl", null));
            return new NativeAdData(adData,
                    new Callbacks(urls("impressionUrls"), urls("clickUrls")),
                    params.optString("destinationUrl", null));
        }

        /**
         * The list under the key, given as a JSON array or, as a native reply's params give it, as
         * its JSON text.
         */
        @NonNull
        private List<String> urls(@NonNull String key) {
            // Example: {"clickUrls":["a","b"]} gives [a, b]. {"clickUrls":"[\"a\"]"} is not a JSON
            // array, so it is parsed from its text into [a]. A missing key parses "[]" into an
            // empty list, and text that is not a JSON array returns an empty list.
            JSONArray array = params.optJSONArray(key);
            if (array == null) {
                try {
                    array = new JSONArray(params.optString(key, "[]"));
                } catch (JSONException e) {
                    return Collections.emptyList();
                }
            }
            final List<String> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                result.add(array.optString(i));
            }
            // Read-only, so callers cannot alter the tracking lists handed out through Callbacks.
            return Collections.unmodifiableList(result);
        }
    }
}
