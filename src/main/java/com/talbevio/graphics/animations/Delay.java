/*
 * Waits a set number of seconds and does nothing else.
 */
package com.talbevio.graphics.animations;

public class Delay extends Animation {
    private final float seconds;
    private float elapsed;

    public Delay(float seconds) {
        this.seconds = seconds;
    }

    @Override
    public boolean update(float delta) {
        elapsed += delta;
        // Time past the limit is not carried on: Delay(0.5) with 0.2 s frames finishes on the
        // third update, at 0.6.
        return elapsed >= seconds;
    }

    @Override
    protected void reset() {
        elapsed = 0;
    }
}
