/*
 * Linearly sets the alpha of every target on each update until the duration is reached.
 */
package com.talbevio.graphics.animations;

import com.talbevio.graphics.components.Widget;

/**
 * Takes widgets' alpha from one value to another over a duration.
 */
public class FadeWidget extends Animation {
    private final float duration;
    private final float from;
    private final float to;
    private final Widget[] targets;
    private float elapsed;

    public FadeWidget(float duration, float from, float to, Widget[] targets) {
        this.duration = duration;
        this.from = from;
        this.to = to;
        this.targets = targets;
    }

    @Override
    public boolean update(float delta) {
        elapsed += delta;
        // Progress is clamped to 1. Fading from 0 to 1 over 2 s, after 0.5 s done is 0.25 and so
        // is the alpha. A zero duration with a positive delta jumps straight to the end.
        final float done = Math.min(1f, elapsed / duration);
        for (Widget target : targets) {
            target.setAlpha(from + (to - from) * done);
        }
        return done >= 1f;
    }

    @Override
    protected void reset() {
        elapsed = 0;
    }
}
