package com.talbevio.wallpaper;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * An image of a layer: its asset and its rectangle, in fractions of the wallpaper's width and the
 * screen's height, from the bottom left.
 */
public class WallpaperImage {
    private final String id;
    final String src;
    private final float x;
    private final float y;
    private final float width;
    private final float height;
    /**
     * Null until it is set from outside this class; draw skips the image while it is null.
     */
    Texture texture;

    WallpaperImage(String id, String src, float x, float y, float width, float height) {
        this.id = id;
        this.src = src;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getID() {
        return id;
    }

    void draw(SpriteBatch batch, float left, float wallpaperWidth, float screenHeight) {
        if (texture != null) {
            // Example: x 0.5 and width 0.25 on a 2000-wide wallpaper with left -300 draw at 700,
            // 500 wide.
            batch.draw(texture, left + x * wallpaperWidth, y * screenHeight, width * wallpaperWidth, height * screenHeight);
        }
    }
}
