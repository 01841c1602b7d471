/*
 * Keeps one shared application context, stored by setContext; nothing in this class reads it.
 */
package com.talbevio.graphics.system;

import android.content.Context;

/**
 * Holds the app's context for resolving its asset files.
 */
public final class ResolutionFileResolver {
    private static final ResolutionFileResolver INSTANCE = new ResolutionFileResolver();

    private Context context;

    public static ResolutionFileResolver getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // Stores the application context rather than the one given, so a passed-in activity is not
        // held.
        this.context = context.getApplicationContext();
    }
}
