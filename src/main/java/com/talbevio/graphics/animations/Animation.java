package com.talbevio.graphics.animations;

/**
 * Something that happens over time to widgets.
 */
public abstract class Animation {

    /** Advances by delta seconds; true once finished. */
    public abstract boolean update(float delta);

    /** Makes it start over. */
    protected void reset() {
    }
}
