package com.talbevio.graphics.system;

/**
 * What the screen's size allows.
 */
public final class ScreenScaleHelper {
    private static final ScreenScaleHelper INSTANCE = new ScreenScaleHelper();

    public static ScreenScaleHelper getInstance() {
        return INSTANCE;
    }

    /** Whether the app has landscape layouts for this screen: it ships none (no -land resources). */
    public boolean landscapeAvail() {
        // Constant, so a landscape branch of any caller never runs.
        return false;
    }
}
