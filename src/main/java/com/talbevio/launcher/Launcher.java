/*
 * Applies the chosen wallpaper: a static image decoded from resources, or a hand-off to the system
 * live-wallpaper screen for this app's service. Two paths reach applyWallpaper: onStart when the
 * "ShouldSetWallpaper" preference is set, and a receiver for ACTION_SET_WALLPAPER that lives from
 * onCreate to onDestroy. Each application records the type and then sends
 * ACTION_WALLPAPER_CHANGED. The static instance points at the live activity between those two
 * callbacks.
 */
package com.talbevio.launcher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.talbevio.settings.Settings;
import com.talbevio.shadowfight2.R;
import com.talbevio.wallpaper.LiveWallpaperService;
import com.talbevio.wallpaper.WallpaperHelper;
import com.talbevio.wallpaper.WallpaperSetter;

import java.io.IOException;

/**
 * The launcher's home activity, in its shortest form: it applies the theme's wallpaper (a static
 * image, or the choice of its live wallpaper) after the welcome flow and whenever
 * LAUNCHER_SET_WALLPAPER asks, and announces ACTION_WALLPAPER_CHANGED.
 */
public class Launcher extends Activity {
    public static final String ACTION_SET_WALLPAPER = "LAUNCHER_SET_WALLPAPER";
    public static final String ACTION_WALLPAPER_CHANGED = "ACTION_WALLPAPER_CHANGED";
    private static final String TAG = "Launcher";

    public enum WallpaperType {
        LIVE, STATIC
    }

    /** The index of the static wallpaper chosen last. */
    public static int mStaticWallpaper;

    private static Launcher instance;

    private final BroadcastReceiver setWallpaperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // valueOf fails on a missing or unknown "WallpaperType" extra; a missing "WallpaperID"
            // falls back to the current wallpaper index.
            final WallpaperType type = WallpaperType.valueOf(intent.getStringExtra("WallpaperType"));
            applyWallpaper(type, intent.getIntExtra("WallpaperID", WallpaperSetter.getCurrentWallpaperIndex(context)));
        }
    };

    public static Launcher getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(setWallpaperReceiver, new IntentFilter(ACTION_SET_WALLPAPER));
    }

    @Override
    protected void onStart() {
        super.onStart();
        final SharedPreferences prefs = Settings.getSharedPrefs(this);
        if (prefs.getBoolean("ShouldSetWallpaper", false)) {
            WallpaperHelper.getWallpaperState(this);
            applyWallpaper(WallpaperHelper.isWallpaperType(WallpaperType.LIVE) ? WallpaperType.LIVE : WallpaperType.STATIC,
                    WallpaperSetter.getCurrentWallpaperIndex(this));
            // Both flags are cleared with a synchronous commit, so the wallpaper is applied once
            // per request and later starts skip this block.
            prefs.edit().putBoolean("ShouldSetWallpaper", false).putBoolean("ShouldForceUpdateWallpaper", false).commit();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(setWallpaperReceiver);
        // Cleared only if it still points here, so a newer Launcher created before this one is
        // destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void applyWallpaper(WallpaperType type, int index) {
        if (type == WallpaperType.STATIC) {
            // The index is stored before decoding, so it changes even when setBitmap throws.
            mStaticWallpaper = index;
            final TypedArray wallpapers = getResources().obtainTypedArray(R.array.static_wallpapers);
            try {
                WallpaperManager.getInstance(this).setBitmap(BitmapFactory.decodeResource(getResources(), wallpapers.getResourceId(index, 0)));
            } catch (IOException e) {
                Log.e(TAG, "Wallpaper not set", e);
            } finally {
                // Recycled in finally, whether setBitmap succeeded or threw.
                wallpapers.recycle();
            }
        } else {
            // A live wallpaper is not set directly: the system screen opens with this app's
            // service preselected, and the user must confirm it.
            startActivity(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveWallpaperService.class)));
        }
        // The type is recorded whatever the user later does on the live-wallpaper screen.
        WallpaperHelper.setWallpaperType(this, type);
        sendBroadcast(new Intent(ACTION_WALLPAPER_CHANGED));
    }
}
