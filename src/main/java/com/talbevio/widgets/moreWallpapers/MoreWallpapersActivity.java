package com.talbevio.widgets.moreWallpapers;

import android.app.Activity;

/**
 * Base of a theme's wallpaper picker; the theme's picker sets its own content.
 */
public class MoreWallpapersActivity extends Activity {
}
