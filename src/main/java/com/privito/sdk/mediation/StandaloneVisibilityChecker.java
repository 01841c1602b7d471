package com.privito.sdk.mediation;

import android.graphics.Rect;
import android.view.View;

/**
 * Checks one view on its own: shown, and with enough of its area inside the window.
 */
public class StandaloneVisibilityChecker implements VisibilityChecker {

    @Override
    public boolean isVisible(View view, ImpressionOptions options) {
        final Rect visible = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(visible)) {
            return false;
        }
        final long area = (long) view.getWidth() * view.getHeight();
        // Longs keep the products from overflowing. A 100x50 view with 60x50 visible at 50
        // percent: 300000 >= 250000, so it counts. A zero-size view never counts.
        return area > 0 && (long) visible.width() * visible.height() * 100 >= area * options.minVisiblePercent;
    }
}
