package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this class of later SDKs, which SDK 35's framework
 * lacks; without it no WallpaperManager call runs under the test host.
 */
public final class WallpaperDescription {
}
