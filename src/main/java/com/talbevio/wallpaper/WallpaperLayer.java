package com.talbevio.wallpaper;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of a wallpaper: it moves by its parallax share of the wallpaper's shift.
 */
public class WallpaperLayer {
    final float parallax;
    private final List<WallpaperImage> images = new ArrayList<>();
    final List<WallpaperCharacter> characters = new ArrayList<>();

    WallpaperLayer(float parallax) {
        this.parallax = parallax;
    }

    /**
     * Returns the live list, not a copy; the parser adds images through it.
     */
    public List<WallpaperImage> getImages() {
        return images;
    }
}
