package com.talbevio.graphics.system;

import android.content.res.Resources;

/**
 * What the screen's size allows.
 */
public final class ScreenScaleHelper {
    private static final ScreenScaleHelper INSTANCE = new ScreenScaleHelper();
    /** Landscape layouts exist for screens at least this wide on their short side (tablets). */
    private static final int LANDSCAPE_MIN_SMALLEST_WIDTH_DP = 600;

    public static ScreenScaleHelper getInstance() {
        return INSTANCE;
    }

    public boolean landscapeAvail() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= LANDSCAPE_MIN_SMALLEST_WIDTH_DP;
    }
}
