/*
 * Tests the wallpaper picker activity that the wallpapers widget opens. A launcher is running in
 * every test, and native graphics mode lets real bitmaps be created. Tests set the wallpaper type,
 * current theme and preference keys, build the picker, then check its three tiles
 * (wallpaperBtn1..3), the live switch and the state text. Switching is followed through broadcasts
 * of the launcher's wallpaper-changed action and through the bitmap the shadow wallpaper manager
 * holds. Whether a locked tile unlocks depends on the static fully-watched flag of the
 * interstitial ad class, which is reset after each test.
 */
package com.talbevio.shadowfight2.widgets.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.applovin.adview.AppLovinInterstitialAd;
import com.talbevio.launcher.Launcher;
import com.talbevio.settings.Settings;
import com.talbevio.shadowfight2.R;
import com.talbevio.wallpaper.WallpaperHelper;
import com.talbevio.wallpaper.WallpaperSetter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPickerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = Settings.getSharedPrefs(app);
    private ActivityController<Launcher> launcher;

    @Before
    public void startLauncher() {
        // Built before each test; the switching and welcome-flow tests expect a launcher to push
        // wallpapers to the system.
        launcher = Robolectric.buildActivity(Launcher.class).setup();
    }

    @After
    public void resetAds() {
        AppLovinInterstitialAd.setFullyWatched(false);
    }

    @Test
    public void theWidgetsTapOpensThePicker() {
        final AppWidgetManager manager = AppWidgetManager.getInstance(app);
        final int id = shadowOf(manager).createWidget(WidgetWallpaperSF.class, R.layout.widget_more_wallpapers);

        // The click target is a specific child of the widget view, not its root.
        shadowOf(manager).getViewFor(id).findViewById(R.id.widget_wlprs_main_bg).performClick();

        final Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperActivitySF.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void openingInLiveModeChecksAndAppliesTheCurrentTile() {
        // Live mode, theme 1 and "CurrentWallpaper" 1 are stored before the picker starts, so
        // index 1 maps to the second tile, which is expected checked with its own lock key stored
        // false.
        WallpaperHelper.setWallpaperType(app, Launcher.WallpaperType.LIVE);
        WallpaperSetter.switchTheme(app, 1);
        prefs.edit().putInt("CurrentWallpaper", 1).commit();

        final WallpaperActivitySF picker = Robolectric.buildActivity(WallpaperActivitySF.class).setup().get();

        assertEquals("Live wallpaper is on", ((TextView) picker.findViewById(R.id.wallpaper_state)).getText().toString());
        assertTrue(((Switch) picker.findViewById(R.id.sw_theme_live)).isChecked());
        assertTrue(picker.wallpaperBtn2.isChecked());
        // The per-tile lock key is "VungleLock" followed by the tile's title.
        assertFalse(prefs.getBoolean("VungleLock" + picker.wallpaperBtn2.title, true));
        assertEquals(View.VISIBLE, picker.wallpaperBtn1.findViewById(R.id.wallpaper_video).getVisibility());
    }

    @Test
    public void openingInStaticModeGreysTheTiles() {
        final WallpaperActivitySF picker = Robolectric.buildActivity(WallpaperActivitySF.class).setup().get();

        assertEquals("Static wallpaper is on", ((TextView) picker.findViewById(R.id.wallpaper_state)).getText().toString());
        assertFalse(((Switch) picker.findViewById(R.id.sw_theme_live)).isChecked());
        // In static mode each tile shows its unavailable overlay and no tile is checked.
        assertEquals(View.VISIBLE, picker.wallpaperBtn3.findViewById(R.id.wallpaper_unavailable).getVisibility());
        assertFalse(picker.wallpaperBtn1.isChecked());
    }

    @Test
    public void switchingOnAndOffTellsTheLauncherWhichReachesTheSystem() throws Exception {
        // Theme 2 is expected to make the third tile the one checked when live mode goes on.
        WallpaperSetter.switchTheme(app, 2);
        final WallpaperActivitySF picker = Robolectric.buildActivity(WallpaperActivitySF.class).setup().get();
        final Switch live = picker.findViewById(R.id.sw_theme_live);

        live.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.wallpaperBtn3.isChecked());
        // Switching live hides the overlay as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, picker.wallpaperBtn1.findViewById(R.id.wallpaper_unavailable).getVisibility());
        assertTrue(WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));
        assertEquals("Live wallpaper is on", ((TextView) picker.findViewById(R.id.wallpaper_state)).getText().toString());
        assertEquals(1, changesAnnounced());

        // The -1 sentinel proves that turning the switch off writes the current theme, 2, into the
        // static field at once, before any idling.
        Launcher.mStaticWallpaper = -1;
        live.setChecked(false);
        assertEquals("switching off records the static wallpaper", 2, Launcher.mStaticWallpaper);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WallpaperHelper.isWallpaperType(Launcher.WallpaperType.STATIC));
        assertEquals(View.VISIBLE, picker.wallpaperBtn1.findViewById(R.id.wallpaper_unavailable).getVisibility());
        // The second changed broadcast belongs to the switch-off, which is also expected to leave
        // a bitmap set as the system wallpaper.
        assertEquals(2, changesAnnounced());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void aLockedTileNeedsAFullyWatchedAdAndAnUnlockedOneAppliesAtOnce() {
        WallpaperHelper.setWallpaperType(app, Launcher.WallpaperType.LIVE);
        final WallpaperActivitySF picker = Robolectric.buildActivity(WallpaperActivitySF.class).setup().get();
        // Tile 2 is clicked through its background child.
        final View tile2 = picker.wallpaperBtn2.findViewById(R.id.wdgt_wllpr_element_button_bg);

        // Without a watched ad the tile stays unchecked, and the shared "VungleLock" key is stored
        // as true.
        tile2.performClick();
        assertFalse(picker.wallpaperBtn2.isChecked());
        assertTrue(prefs.getBoolean("VungleLock", false));

        // Once the ad counts as fully watched, tile 2 is checked, tile 1 unchecked, index 1
        // applied, and both its own key and the shared key are cleared.
        AppLovinInterstitialAd.setFullyWatched(true);
        tile2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.wallpaperBtn2.isChecked());
        assertFalse(picker.wallpaperBtn1.isChecked());
        assertEquals(1, WallpaperSetter.getCurrentWallpaperIndex(app));
        assertFalse("the tile's own lock key", prefs.getBoolean("VungleLock" + picker.wallpaperBtn2.title, true));
        assertFalse("the shared lock key", prefs.getBoolean("VungleLock", true));

        // With the flag back to false, tile 3 still applies at once when clicked through its
        // wallpaper child, so it counts as unlocked.
        AppLovinInterstitialAd.setFullyWatched(false);
        picker.wallpaperBtn3.findViewById(R.id.wdgt_wllpr_wallpaper).performClick();
        assertTrue(picker.wallpaperBtn3.isChecked());
        assertFalse(picker.wallpaperBtn2.isChecked());
        assertEquals(2, WallpaperSetter.getCurrentWallpaperIndex(app));
    }

    @Test
    public void closeClosesThePicker() {
        final WallpaperActivitySF picker = Robolectric.buildActivity(WallpaperActivitySF.class).setup().get();
        picker.findViewById(R.id.wdgt_wllpr_close_button).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theLauncherAppliesTheThemesWallpaperAfterTheWelcomeFlow() {
        // The launcher from setup was created before these flags were stored, so a second launcher
        // is built to read them; it must set a system bitmap and clear both flags.
        prefs.edit().putBoolean("ShouldSetWallpaper", true).putBoolean("ShouldForceUpdateWallpaper", true).commit();

        Robolectric.buildActivity(Launcher.class).setup();

        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertFalse(prefs.getBoolean("ShouldSetWallpaper", true));
        assertFalse(prefs.getBoolean("ShouldForceUpdateWallpaper", true));
    }

    private int changesAnnounced() {
        // Counts every changed broadcast since the test began, including those from earlier steps.
        final List<Intent> sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> Launcher.ACTION_WALLPAPER_CHANGED.equals(intent.getAction())).collect(Collectors.toList());
        return sent.size();
    }
}
