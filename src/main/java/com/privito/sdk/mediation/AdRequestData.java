/*
 * Bundles what an ad network adapter needs for one request into values that cannot be reassigned,
 * assembled through the outer Builder. That Builder keeps a UserProfile.Builder rather than a
 * finished profile, and build() finishes both at once, so profile setters still count until the
 * request itself is built. A missing server-parameter map becomes an empty map, so adapters can
 * read it without a null check.
 */
package com.privito.sdk.mediation;

import android.location.Location;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What a network adapter gets for its request: the user's profile, the slot's size, the cached
 * location and the network's server parameters.
 */
public class AdRequestData {
    public final UserProfile userProfile;
    @Nullable public final BannerSize bannerSize;
    @Nullable public final Location location;
    public final Map<String, String> serverParameters;

    private AdRequestData(Builder builder) {
        // The profile is finished here from whatever builder the request builder holds.
        // UserProfile.Builder.build() is package-private, so code outside this package gets a
        // UserProfile only through this path.
        this.userProfile = builder.userProfile.build();
        this.bannerSize = builder.bannerSize;
        this.location = builder.location;
        // Null becomes an immutable empty map. A map that was passed in is kept as the same
        // reference, so later changes to it show through.
        this.serverParameters = builder.serverParameters == null
                ? Collections.<String, String>emptyMap() : builder.serverParameters;
    }

    public static class Builder {
        /**
         * Starts with an empty profile builder, so a request built without setUserProfile still
         * has a UserProfile whose fields are all null.
         */
        private UserProfile.Builder userProfile = new UserProfile.Builder();
        private BannerSize bannerSize;
        private Location location;
        private Map<String, String> serverParameters;

        /**
         * The argument must not be null, since build() calls build() on it.
         */
        public Builder setUserProfile(UserProfile.Builder userProfile) {
            this.userProfile = userProfile;
            return this;
        }

        public Builder setBannerSize(@Nullable BannerSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        public Builder setLocation(@Nullable Location location) {
            this.location = location;
            return this;
        }

        public Builder setServerParameters(@Nullable Map<String, String> serverParameters) {
            this.serverParameters = serverParameters;
            return this;
        }

        public AdRequestData build() {
            return new AdRequestData(this);
        }
    }

    public static class UserProfile {
        @Nullable public final String birthday;
        @Nullable public final String gender;
        @Nullable public final List<String> interests;

        private UserProfile(Builder builder) {
            this.birthday = builder.birthday;
            this.gender = builder.gender;
            this.interests = builder.interests;
        }

        public static class Builder {
            private String birthday;
            private String gender;
            private List<String> interests;

            public Builder setBirthday(@Nullable String birthday) {
                this.birthday = birthday;
                return this;
            }

            public Builder setGender(@Nullable String gender) {
                this.gender = gender;
                return this;
            }

            public Builder setInterests(@Nullable List<String> interests) {
                this.interests = interests;
                return this;
            }

            UserProfile build() {
                return new UserProfile(this);
            }
        }
    }
}
