/*
 * Starts a libGDX live wallpaper whose renderer class is named in a string resource and built by
 * reflection.
 */
package com.talbevio.wallpaper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.talbevio.shadowfight2.R;

/**
 * The theme's live wallpaper, drawn by the renderer the theme names in its resources.
 */
public class LiveWallpaperService extends AndroidLiveWallpaperService {

    @Override
    public void onCreateApplication() {
        try {
            // The class needs a public constructor taking a Context and must be an
            // ApplicationListener; a failed cast is not a ReflectiveOperationException, so it
            // isn't caught here.
            initialize((ApplicationListener) Class.forName(getString(R.string.live_wallpaper_renderer))
                    .getConstructor(android.content.Context.class).newInstance(this), new AndroidApplicationConfiguration());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The theme's wallpaper renderer can't be made", e);
        }
    }
}
