/*
 * Loads a Spine skeleton from path's atlas and JSON files and keeps it in step with the widget's
 * fields. Each update advances the animation state, poses the skeleton, then copies position,
 * scale and alpha onto it before computing world transforms. render only draws what update last
 * computed, so update must run before render every frame. All instances share one
 * SkeletonRenderer.
 */
package com.talbevio.graphics.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * A Spine skeleton (path + ".atlas" and ".json") drawn as a widget, with its root bone at the
 * widget's position. The size given is its first height.
 */
public class Character extends Widget {
    private static final SkeletonRenderer RENDERER = new SkeletonRenderer();

    private final Skeleton skeleton;
    private final AnimationState state;

    public Character(String path, float size) {
        final TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(path + ".atlas"));
        final SkeletonData data = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal(path + ".json"));
        skeleton = new Skeleton(data);
        state = new AnimationState(new AnimationStateData(data));
        // The width and height come from the skeleton data's bounds, so setScaleToHeight gives
        // scale = size / data height; a data height of 400 with size 200 gives scale 0.5, and a
        // zero height leaves scale at 1.
        width = data.getWidth();
        height = data.getHeight();
        setScaleToHeight(size);
    }

    public void startAnimation(String name, boolean loop) {
        // Track 0 is used for every animation, so a new one replaces the one playing.
        state.setAnimation(0, name, loop);
    }

    public AnimationState getAnimationState() {
        return state;
    }

    @Override
    public void update(float delta) {
        state.update(delta);
        state.apply(skeleton);
        skeleton.setPosition(x, y);
        // Set after apply, so this scale wins over any scale the animation gives the root bone.
        skeleton.getRootBone().setScale(scale);
        // Only alpha is copied; the widget's RGB does not tint the skeleton.
        skeleton.getColor().a = color.a;
        skeleton.updateWorldTransform();
    }

    @Override
    public void render(SpriteBatch batch) {
        if (visible) {
            RENDERER.draw(batch, skeleton);
        }
    }
}
