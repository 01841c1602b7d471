/*
 * Draws a texture stretched to the widget's scaled size, with its lower-left corner where the
 * alignment puts it relative to the position, rotated about originX/originY and tinted by the
 * widget's colour.
 */
package com.talbevio.graphics.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A texture drawn as a widget.
 */
public class Sprite extends Widget {
    protected Texture texture;

    public Sprite(Texture texture) {
        // Uses the texture's pixel size, placed at (0, 0).
        this(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    public Sprite(Texture texture, float x, float y, float width, float height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void render(SpriteBatch batch) {
        if (!visible || texture == null) {
            return;
        }
        batch.setColor(color);
        // The whole texture is the source, and scale is 1 because getWidth and getHeight already
        // include the widget's scale.
        batch.draw(texture, getLeft(), getBottom(), originX, originY, getWidth(), getHeight(), 1f, 1f, rotate,
                0, 0, texture.getWidth(), texture.getHeight(), false, false);
        // Resets the tint so later draws in the same batch are not coloured by this one.
        batch.setColor(Color.WHITE);
    }
}
