/*
 * Tests the theme settings page hosted by the launcher settings activity. It covers the shortcut
 * widget that opens the page, the live-wallpaper switch, the theme list with its locked items and
 * ad, and the receiver that follows wallpaper changes broadcast from elsewhere. open() builds the
 * activity and takes the page fragment from the content container, and tap() clicks an item view
 * made directly by the list adapter. Results come from the shadow application's recorded
 * broadcasts filtered by action; the newest "LAUNCHER_SET_WALLPAPER" intent is treated as the
 * static wallpaper applied. The ad's fully-watched flag is reset after each test.
 */
package com.talbevio.shadowfight2.theme_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.applovin.adview.AppLovinInterstitialAd;
import com.talbevio.launcher.Launcher;
import com.talbevio.settings.LauncherSettingsActivity;
import com.talbevio.settings.Settings;
import com.talbevio.settings.adapters.ThemesAdapter;
import com.talbevio.shadowfight2.R;
import com.talbevio.shadowfight2.widgets.settings.WidgetSettingsSF;
import com.talbevio.wallpaper.WallpaperHelper;
import com.talbevio.wallpaper.WallpaperSetter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SettingsThemeAgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences the settings code reads; tests write the old-user flag and the "VungleLock"
     * key here before or while the page is open.
     */
    private final SharedPreferences prefs = Settings.getSharedPrefs(app);

    @After
    public void resetAds() {
        // The fully-watched flag is static, so without this reset a test that sets it would change
        // the outcome of later tests.
        AppLovinInterstitialAd.setFullyWatched(false);
    }

    @Test
    public void theShortcutWidgetOpensTheSettingsPage() {
        final AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The provider builds the widget view from this layout; clicking its root is expected to
        // start the settings activity.
        final int id = shadowOf(manager).createWidget(WidgetSettingsSF.class, R.layout.widget_settings_shortcut);
        shadowOf(manager).getViewFor(id).performClick();
        final Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherSettingsActivity.class.getName(), opened.getComponent().getClassName());

        final LauncherSettingsActivity settings = Robolectric.buildActivity(LauncherSettingsActivity.class, opened).setup().get();

        // With nothing stored, the page shows static mode, the switch off and three themes.
        assertEquals("Static wallpaper is on", ((TextView) settings.findViewById(R.id.wallpaper_state)).getText().toString());
        assertFalse(((Switch) settings.findViewById(R.id.sw_theme_live)).isChecked());
        assertEquals(3, ((ListView) settings.findViewById(R.id.lvThemes)).getAdapter().getCount());
    }

    @Test
    public void togglingTheSwitchRebuildsTheListAndTheLauncherAppliesIt() {
        // A launcher is set up first; the test name has the launcher apply the switch, seen in the
        // wallpaper type checked afterwards.
        Robolectric.buildActivity(Launcher.class).setup();
        // Theme 1 is selected so that switching back to static is expected to resend wallpaper id
        // 1.
        WallpaperSetter.switchTheme(app, 1);
        final SettingsThemeAge page = open().page;
        final ThemesAdapter before = page.mThemesAdapter;

        // Turning live on must replace the adapter, log the tracking message, broadcast a set
        // request with type "LIVE" and update the state text; the idle lets posted work run.
        switchOf(page).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(before, page.mThemesAdapter);
        assertTrue(ShadowLog.getLogsForTag("TrackingHelper").stream().anyMatch(log -> log.msg.equals("wallpaper_set_on_settings live")));
        assertEquals("LIVE", lastSetWallpaper().getStringExtra("WallpaperType"));
        assertEquals("Live wallpaper is on", stateOf(page));
        assertTrue(WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));

        switchOf(page).setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lastSetWallpaper().getIntExtra("WallpaperID", -1));
        assertEquals("Static wallpaper is on", stateOf(page));
        // One wallpaper-changed broadcast is expected for each of the two toggles.
        assertEquals(2, broadcasts(Launcher.ACTION_WALLPAPER_CHANGED).size());
    }

    @Test
    public void anUnlockedItemSwitchesTheThemeAndInStaticModeAlsoTheStaticWallpaper() {
        // An old user sees no locked items, so the tap below applies item 2 at once and sends its
        // id as the static wallpaper.
        prefs.edit().putBoolean(Settings.KEY_OLD_USER, true).commit();
        final SettingsThemeAge page = open().page;
        tap(page, 2);
        assertEquals(2, WallpaperSetter.getCurrentWallpaperIndex(app));
        assertEquals(2, lastSetWallpaper().getIntExtra("WallpaperID", -1));

        switchOf(page).setChecked(true);
        // The count is taken after the toggle so its own broadcasts are excluded; in live mode
        // tapping item 0 changes the index but sends no static wallpaper.
        final int sent = broadcasts("LAUNCHER_SET_WALLPAPER").size();
        tap(page, 0);
        assertEquals(0, WallpaperSetter.getCurrentWallpaperIndex(app));
        assertEquals("live mode sends no static wallpaper", sent, broadcasts("LAUNCHER_SET_WALLPAPER").size());
    }

    @Test
    public void aLockedItemPlaysTheAdAndItsEndAppliesTheItem() {
        final SettingsThemeAge page = open().page;
        // With default preferences, tapping item 1 and idling is expected to apply index 1 and
        // store the shared lock key as false; the default of true in the read means the key must
        // have been written.
        tap(page, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, WallpaperSetter.getCurrentWallpaperIndex(app));
        assertEquals(1, lastSetWallpaper().getIntExtra("WallpaperID", -1));
        assertFalse(prefs.getBoolean("VungleLock", true));

        // The shared lock key is set back to true and live mode is turned on; with the ad marked
        // fully watched, item 2 applies, and live mode again adds no static wallpaper broadcast.
        prefs.edit().putBoolean("VungleLock", true).commit();
        switchOf(page).setChecked(true);
        final int sent = broadcasts("LAUNCHER_SET_WALLPAPER").size();
        AppLovinInterstitialAd.setFullyWatched(true);
        tap(page, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, WallpaperSetter.getCurrentWallpaperIndex(app));
        assertEquals(sent, broadcasts("LAUNCHER_SET_WALLPAPER").size());
    }

    @Test
    public void aChangeMadeElsewhereIsFollowedWithoutANewRequest() {
        final SettingsThemeAge page = open().page;
        // The wallpaper type is changed without the page's involvement; only the changed broadcast
        // tells the page, which must update the switch and text without sending a new set request.
        WallpaperHelper.setWallpaperType(app, Launcher.WallpaperType.LIVE);
        final int sent = broadcasts("LAUNCHER_SET_WALLPAPER").size();

        app.sendBroadcast(new Intent(Launcher.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(switchOf(page).isChecked());
        assertEquals("Live wallpaper is on", stateOf(page));
        assertEquals(sent, broadcasts("LAUNCHER_SET_WALLPAPER").size());
    }

    @Test
    public void leavingThePageUnregistersItsReceiverOnce() {
        final Opened opened = open();
        final int registered = shadowOf(app).getRegisteredReceivers().size();
        // Destroying the activity must remove exactly one registered receiver.
        opened.controller.pause().stop().destroy();
        assertEquals(registered - 1, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void anOldUserSeesNothingLocked() {
        prefs.edit().putBoolean(Settings.KEY_OLD_USER, true).commit();
        final SettingsThemeAge page = open().page;
        final ListView list = page.getView().findViewById(R.id.lvThemes);
        // The item view is made fresh by the adapter, so no layout pass of the list is needed.
        final TextView action = list.getAdapter().getView(0, null, list).findViewById(R.id.theme_action);
        assertEquals("Set", action.getText().toString());
    }

    /**
     * Keeps the controller for lifecycle calls alongside the page fragment.
     */
    private static final class Opened {
        ActivityController<LauncherSettingsActivity> controller;
        SettingsThemeAge page;
    }

    private Opened open() {
        final Opened opened = new Opened();
        opened.controller = Robolectric.buildActivity(LauncherSettingsActivity.class).setup();
        // The page is expected as the platform fragment in android.R.id.content; the cast fails
        // otherwise.
        opened.page = (SettingsThemeAge) opened.controller.get().getFragmentManager().findFragmentById(android.R.id.content);
        return opened;
    }

    private static void tap(SettingsThemeAge page, int position) {
        final ListView list = page.getView().findViewById(R.id.lvThemes);
        // The click lands on the view the adapter returns, so only listeners the adapter sets on
        // that view run, not a list item-click listener.
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static Switch switchOf(SettingsThemeAge page) {
        return page.getView().findViewById(R.id.sw_theme_live);
    }

    private static String stateOf(SettingsThemeAge page) {
        return ((TextView) page.getView().findViewById(R.id.wallpaper_state)).getText().toString();
    }

    private Intent lastSetWallpaper() {
        final List<Intent> sent = broadcasts("LAUNCHER_SET_WALLPAPER");
        // Throws IndexOutOfBoundsException if no such broadcast was sent.
        return sent.get(sent.size() - 1);
    }

    private List<Intent> broadcasts(String action) {
        // Filters every broadcast recorded since the test began, keeping the order they were sent
        // in.
        return shadowOf(app).getBroadcastIntents().stream().filter(intent -> action.equals(intent.getAction()))
                .collect(Collectors.toList());
    }
}
