package com.talbevio.graphics.animations;

/**
 * Runs its animations in order, over and over.
 */
public class Repeat extends Animation {
    private final Sequence sequence;

    public Repeat(Animation... animations) {
        sequence = new Sequence(animations);
    }

    @Override
    public boolean update(float delta) {
        // Rewinds on finishing, so each pass starts clean.
        if (sequence.update(delta)) {
            sequence.reset();
        }
        // Never finishes, so it stays in the manager until cleared.
        return false;
    }
}
