package com.talbevio.graphics.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Something drawn at a position, with a size, a uniform scale, a rotation and a colour. The
 * alignments say which point of it the position is: Middle and Center make it the centre.
 */
public abstract class Widget {

    public enum AlignHorizontal { Left, Middle, Right }

    public enum AlignVertical { Top, Center, Bottom }

    protected float x;
    protected float y;
    /** The size before scaling. */
    protected float width;
    protected float height;
    protected float scale = 1f;
    protected float rotate;
    protected float originX;
    protected float originY;
    protected boolean visible = true;
    protected AlignHorizontal alignH = AlignHorizontal.Left;
    protected AlignVertical alignV = AlignVertical.Bottom;
    /**
     * A copy, so setColor and setAlpha change this widget only, never the shared Color.WHITE.
     */
    protected final Color color = new Color(Color.WHITE);

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        // Scaled size; e.g. width 100 at scale 0.5 gives 50.
        return width * scale;
    }

    public float getHeight() {
        return height * scale;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        // The scale goes back to 1, so the given size is also the drawn size.
        this.scale = 1f;
    }

    public void setScaleToHeight(float h) {
        // A zero size leaves the scale as it was instead of making it infinite or NaN.
        if (height > 0) {
            scale = h / height;
        }
    }

    public void setScaleToWidth(float w) {
        if (width > 0) {
            scale = w / width;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setAlignH(AlignHorizontal alignH) {
        this.alignH = alignH;
    }

    public void setAlignV(AlignVertical alignV) {
        this.alignV = alignV;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setOriginX(float originX) {
        this.originX = originX;
    }

    public void setOriginY(float originY) {
        this.originY = originY;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    public void setAlpha(float alpha) {
        color.a = alpha;
    }

    /** The left edge, from the position and the horizontal alignment. */
    public float getLeft() {
        // E.g. x 200 and a scaled width of 100: Left gives 200, Middle 150, Right 100.
        return alignH == AlignHorizontal.Left ? x : alignH == AlignHorizontal.Middle ? x - getWidth() / 2 : x - getWidth();
    }

    /** The bottom edge, from the position and the vertical alignment. */
    public float getBottom() {
        // Same rule upwards: Bottom gives y, Center y - height / 2, Top y - height.
        return alignV == AlignVertical.Bottom ? y : alignV == AlignVertical.Center ? y - getHeight() / 2 : y - getHeight();
    }

    public void update(float delta) {
    }

    /** Draws into a batch that has begun; nothing while hidden. */
    public abstract void render(SpriteBatch batch);
}
