package com.privito.sdk.banner;

/**
 * Where ads go in a list: at the first position, then every interval positions after it.
 */
public class PositionTranslator {
    private final int firstPosition;
    private final int interval;

    public PositionTranslator(int firstPosition, int interval) {
        this.firstPosition = firstPosition;
        this.interval = interval;
    }

    public boolean isTargetPosition(int position) {
        // Example: first 2, interval 5 gives 2, 7, 12. An interval of 0 throws ArithmeticException
        // from the remainder once position reaches firstPosition.
        return position >= firstPosition && (position - firstPosition) % interval == 0;
    }
}
