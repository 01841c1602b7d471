package com.privito.sdk.mediation;

import android.view.View;

/**
 * Whether enough of a view is on screen.
 */
public interface VisibilityChecker {
    /**
     * Implementations judge the share on screen; ImpressionTracker times how long it lasts.
     */
    boolean isVisible(View view, ImpressionOptions options);
}
