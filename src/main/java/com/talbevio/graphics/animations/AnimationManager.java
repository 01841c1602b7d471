/*
 * Holds animations added by callers and steps each one by the frame time on update, removing those
 * that report finished.
 */
package com.talbevio.graphics.animations;

import java.util.ArrayList;
import java.util.List;

/**
 * The running animations, advanced each frame and dropped when finished.
 */
public class AnimationManager {
    private final List<Animation> animations = new ArrayList<>();

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    public void update(float dt) {
        // Iterating a copy lets an animation's update add animations without a
        // ConcurrentModificationException; animations added during the loop first run on the next
        // frame.
        for (Animation animation : new ArrayList<>(animations)) {
            if (animation.update(dt)) {
                animations.remove(animation);
            }
        }
    }

    public void clear() {
        animations.clear();
    }
}
