/*
 * Runs its callable on its first update and finishes at once.
 */
package com.talbevio.graphics.animations;

import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Calls its callable once.
 */
public class Event extends Animation {
    private final Callable<?> callable;

    public Event(Callable<?> callable) {
        this.callable = callable;
    }

    @Override
    public boolean update(float delta) {
        try {
            callable.call();
        } catch (Exception e) {
            Log.e("Event", "Animation event failed", e);
        }
        // Finishes even if the call threw, so a Sequence holding it moves on; the failure is only
        // logged.
        return true;
    }
}
