/*
 * Keeps the kind of wallpaper last applied in a static field and also stores it in the shared
 * preferences under one key. setWallpaperType writes both. getWallpaperState reloads the field
 * from preferences and then picks a label. isWallpaperType reads only the field, so in a new
 * process it reports STATIC until one of the other two calls runs.
 */
package com.talbevio.wallpaper;

import android.content.Context;

import com.talbevio.launcher.Launcher;
import com.talbevio.settings.Settings;
import com.talbevio.shadowfight2.R;

/**
 * The kind of wallpaper the launcher last applied, live or static, and its label.
 */
public final class WallpaperHelper {
    private static final String KEY_WALLPAPER_TYPE = "WallpaperType";

    private static Launcher.WallpaperType wallpaperType = Launcher.WallpaperType.STATIC;

    private WallpaperHelper() {
    }

    public static void setWallpaperType(Context context, Launcher.WallpaperType type) {
        wallpaperType = type;
        // commit writes synchronously, so a getWallpaperState call right after this one reads the
        // new name.
        Settings.getSharedPrefs(context).edit().putString(KEY_WALLPAPER_TYPE, type.name()).commit();
    }

    public static boolean isWallpaperType(Launcher.WallpaperType type) {
        return wallpaperType == type;
    }

    public static String getWallpaperState(Context context) {
        // A missing key falls back to STATIC. A stored string that names no enum constant makes
        // valueOf throw IllegalArgumentException.
        wallpaperType = Launcher.WallpaperType.valueOf(Settings.getSharedPrefs(context)
                .getString(KEY_WALLPAPER_TYPE, Launcher.WallpaperType.STATIC.name()));
        return isWallpaperType(Launcher.WallpaperType.LIVE) ? getLiveStateString(context) : getStaticStateString(context);
    }

    public static String getLiveStateString(Context context) {
        return context.getString(R.string.wallpaper_state_live);
    }

    public static String getStaticStateString(Context context) {
        return context.getString(R.string.wallpaper_state_static);
    }
}
