/*
 * Stores the selected wallpaper index as an int under the key the live wallpaper renderer listens
 * for. The commit in switchTheme therefore triggers that renderer's switch. The index is not
 * range-checked here, the renderer clamps it, and a missing value reads as 0.
 */
package com.talbevio.wallpaper;

import android.content.Context;

import com.talbevio.settings.Settings;

/**
 * Which of the theme's wallpapers is selected.
 */
public final class WallpaperSetter {
    static final String KEY_CURRENT_WALLPAPER = "CurrentWallpaper";

    private WallpaperSetter() {
    }

    public static int getCurrentWallpaperIndex(Context context) {
        return Settings.getSharedPrefs(context).getInt(KEY_CURRENT_WALLPAPER, 0);
    }

    public static void switchTheme(Context context, int index) {
        Settings.getSharedPrefs(context).edit().putInt(KEY_CURRENT_WALLPAPER, index).commit();
    }
}
