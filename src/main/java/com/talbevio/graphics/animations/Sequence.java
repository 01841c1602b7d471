/*
 * Steps through its list, passing time to the current animation and moving to the next when it
 * finishes.
 */
package com.talbevio.graphics.animations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs its animations one after another.
 */
public class Sequence extends Animation {
    private final List<Animation> animations = new ArrayList<>();
    private int index;

    public Sequence(Animation... animations) {
        this.animations.addAll(Arrays.asList(animations));
    }

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    @Override
    public boolean update(float delta) {
        float left = delta;
        // Only the first animation of a frame gets delta; those reached after it get 0, so instant
        // steps like Event and SetVisible run in the same frame. An empty sequence finishes on its
        // first update.
        while (index < animations.size() && animations.get(index).update(left)) {
            index++;
            left = 0;
        }
        return index >= animations.size();
    }

    @Override
    protected void reset() {
        // Resets every child too, so a Repeat can run the whole list again.
        index = 0;
        for (Animation animation : animations) {
            animation.reset();
        }
    }
}
