/*
 * Linearly rotates one widget to a fixed angle, starting from the rotation it has on the first
 * update.
 */
package com.talbevio.graphics.animations;

import com.talbevio.graphics.components.Widget;

/**
 * Turns a widget to an angle, from wherever it stands, over a duration.
 */
public class RotateTo extends Animation {
    private final float duration;
    private final float degrees;
    private final Widget target;
    /**
     * NaN marks that the start angle has not been read yet.
     */
    private float from = Float.NaN;
    private float elapsed;

    public RotateTo(float duration, float degrees, Widget target) {
        this.duration = duration;
        this.degrees = degrees;
        this.target = target;
    }

    @Override
    public boolean update(float delta) {
        // Read at the first update, not at construction, so earlier animations in a sequence can
        // turn the widget first; reset re-arms this.
        if (Float.isNaN(from)) {
            from = target.getRotate();
        }
        elapsed += delta;
        final float done = Math.min(1f, elapsed / duration);
        // Linear in degrees with no wrapping: from 30 to 90 over 1 s gives 60 at 0.5 s, and from
        // 350 to 10 turns back through 180.
        target.setRotate(from + (degrees - from) * done);
        return done >= 1f;
    }

    @Override
    protected void reset() {
        from = Float.NaN;
        elapsed = 0;
    }
}
