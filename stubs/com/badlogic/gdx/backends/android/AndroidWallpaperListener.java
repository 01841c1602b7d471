/*
 * Stand-in for libGDX's Android backend: what a live wallpaper's listener hears of the home
 * screen.
 */
package com.badlogic.gdx.backends.android;

public interface AndroidWallpaperListener {
    void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);

    void previewStateChange(boolean isPreview);

    void iconDropped(int x, int y);
}
