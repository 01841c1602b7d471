/*
 * Robolectric tests of WelcomeScreen's first-run flow: its paged flippers, looping music, the age
 * dialog, the permission request, and the finish that writes settings and starts the tutorial
 * service and the home settings screen. Before each test, setUp gives every MediaPlayer fake
 * media, records each player created, grants the overlay permission and disables the app's
 * Launcher component. Tests drive the activity through ActivityController, where pause followed by
 * resume stands for the return from the permission screen. Results are read from shared
 * preferences, ShadowLog, and Robolectric's queues of started activities and services; each read
 * of those queues empties them.
 */
package com.talbevio.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.shawnlin.numberpicker.NumberPicker;
import com.talbevio.launcher.Launcher;
import com.talbevio.launcher.R;
import com.talbevio.settings.Settings;
import com.talbevio.tutorial.TutorialViewService1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = Settings.getSharedPrefs(context);
    /**
     * Filled by setUp's create listener in creation order, so index 0 is the first MediaPlayer the
     * activity makes.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Every data source gets a 1000 ms duration and no preparation delay, so players prepare
        // and play without real media files.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowSettings.setCanDrawOverlays(true);
        // another launcher is the default home
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, Launcher.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    @Test
    public void firstStartShowsThePagesAndKeepsItsBookkeeping() {
        context.getSharedPreferences("SetupLogic", Context.MODE_PRIVATE).edit().putInt("SetupStep", 5).commit();
        final ActivityController<WelcomeScreen> first = Robolectric.buildActivity(WelcomeScreen.class).setup();

        assertNotNull(first.get().findViewById(R.id.viewFlipper));
        assertTrue(prefs.getBoolean("ShownWelcome", false));
        assertTrue(prefs.getBoolean("ShowChooseWallpaperAgain", false));
        // The group must fall in 0 to 2, and the second start below must leave it unchanged.
        final int group = prefs.getInt("SETTING_A_B_OPTION", -1);
        assertTrue(group >= 0 && group <= 2);
        final MediaPlayer music = players.get(0);
        assertTrue(music.isPlaying() && music.isLooping());
        // Pause must stop the music and resume must restart it; after destroy the shadow player
        // must be in END, the released state.
        first.pause();
        assertFalse(music.isPlaying());
        first.resume();
        assertTrue(music.isPlaying());
        first.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        // Searched after destroy through the whole decor view tree; any view whose background is a
        // ColorDrawable of the tint colour satisfies it.
        assertTrue(hasViewColoured(first.get().getWindow().getDecorView(), context.getColor(R.color.tint_top_color)));

        // A second start: the group must stay as drawn, and the first-launch event must appear
        // exactly once in the TrackingHelper log across both starts.
        Robolectric.buildActivity(WelcomeScreen.class).setup();
        assertEquals(group, prefs.getInt("SETTING_A_B_OPTION", -1));
        assertEquals(1, ShadowLog.getLogsForTag("TrackingHelper").stream()
                .filter(log -> log.msg.equals("first_launch_welcome_shown")).count());
    }

    @Test
    public void nextAdvancesBothFlippersAndSlidesTheWideImages() {
        final WelcomeScreen activity = Robolectric.buildActivity(WelcomeScreen.class).setup().get();

        activity.findViewById(R.id.welcome_next).performClick();

        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.viewFlipperFG)).getDisplayedChild());
        final FrameLayout.LayoutParams bg = (FrameLayout.LayoutParams) activity.findViewById(R.id.welcome_permission_bg).getLayoutParams();
        // -(900 - 320) is -580; a negative right margin lets the child extend past its
        // FrameLayout's right edge.
        assertEquals(-(900 - 320), bg.rightMargin);
        assertNotNull(activity.findViewById(R.id.welcome_permission_bg).getAnimation());
        assertNotNull(activity.findViewById(R.id.welcome_permission_fg).getAnimation());
    }

    @Test
    public void startAsksTheAgeThenThePermissionsAndFinishesTheFlow() {
        // Group 0 is the group whose finish writes a lock screen; groups 1 and 2 get -1, as the
        // next test checks.
        prefs.edit().putInt("SETTING_A_B_OPTION", 0).commit();
        final ActivityController<WelcomeScreen> controller = Robolectric.buildActivity(WelcomeScreen.class).setup();
        final Button confirm = openAgeDialog(controller.get());

        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals(20, prefs.getInt("UserAge", -1));
        // Confirming stores the age and requests a permission, but the activity keeps running
        // until it is resumed.
        assertNotNull(shadowOf(controller.get()).getLastRequestedPermission());
        assertFalse(controller.get().isFinishing());

        // Pause then resume stands for the return from the permission prompt, and the flow must
        // finish on this resume.
        controller.pause().resume();

        assertTrue(controller.get().isFinishing());
        assertTrue(prefs.getBoolean(Settings.KEY_POLICY_AGREEMENT, false));
        assertTrue(prefs.getBoolean("ShouldSetWallpaper", false) && prefs.getBoolean("ShouldForceUpdateWallpaper", false));
        // -2 is a default that no branch writes, so a missing key fails here rather than matching
        // the -1 the other groups get.
        assertEquals(context.getResources().getInteger(R.integer.default_lockscreen), prefs.getInt(Settings.KEY_LOCK_SCREEN, -2));
        assertTrue(startedServices().contains(TutorialViewService1.class.getName()));
        final List<String> started = new ArrayList<>();
        // Each getNextStartedActivity call removes one intent, so the loop collects every action
        // started so far and stops on null.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(intent.getAction());
        }
        assertTrue(started.contains(android.provider.Settings.ACTION_HOME_SETTINGS));
        assertTrue(ShadowLog.getLogsForTag("TrackingHelper").stream().anyMatch(log -> log.msg.equals("first_launch_welcome_closed")));
    }

    @Test
    public void groupsBAndCAndAMissingOverlayPermissionGetNoLockScreen() {
        for (int group = 1; group <= 2; group++) {
            prefs.edit().putInt("SETTING_A_B_OPTION", group).commit();
            finishFlow();
            assertEquals(-1, prefs.getInt(Settings.KEY_LOCK_SCREEN, -2));
        }
        prefs.edit().putInt("SETTING_A_B_OPTION", 0).commit();
        ShadowSettings.setCanDrawOverlays(false);
        // Called only to drain the services started by the loop above, so the final check sees
        // just this last run.
        startedServices();
        finishFlow();
        assertEquals(-1, prefs.getInt(Settings.KEY_LOCK_SCREEN, -2));
        assertFalse(startedServices().contains(TutorialViewService1.class.getName()));
    }

    @Test
    public void thePlaceholderAgeDisablesConfirm() {
        final WelcomeScreen activity = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        final Button confirm = openAgeDialog(activity);
        final NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.picker);

        // Scrolls up 2 pixels a step until the value leaves 20; the 400-step cap ends the loop if
        // the picker never moves, and the asserts then fail.
        for (int i = 0; i < 400 && picker.getValue() == 20; i++) {
            picker.scrollBy(0, -2);
        }

        assertEquals(21, picker.getValue());
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void termsOpenTheAgreementInABrowser() {
        final WelcomeScreen activity = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        // The id is looked up by name at run time; getIdentifier returns 0 when no such id exists,
        // and the click then fails on a null view.
        activity.findViewById(activity.getResources().getIdentifier("welcome_terms", "id", activity.getPackageName())).performClick();
        final Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/terms", browser.getDataString());
    }

    @Test
    public void landscapeWithoutLandscapeLayoutsIsHeldInPortrait() {
        final ActivityController<WelcomeScreen> controller = Robolectric.buildActivity(WelcomeScreen.class).setup();
        RuntimeEnvironment.setQualifiers("+land");
        final Configuration landscape = new Configuration(context.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
    }

    /**
     * Taps start, runs the main looper so the posted dialog shows, checks that the picker's
     * current entry reads 20, and returns the dialog's confirm button.
     */
    private Button openAgeDialog(WelcomeScreen activity) {
        activity.findViewById(R.id.welcome_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Indexes the displayed values by the raw value, which matches the shown entry only while
        // the picker's minimum is 0.
        assertEquals("20", ((NumberPicker) dialog.findViewById(R.id.picker)).getDisplayedValues()[
                ((NumberPicker) dialog.findViewById(R.id.picker)).getValue()]);
        return dialog.findViewById(R.id.confirm);
    }

    /**
     * Drains the started-service queue into class names; because reading empties the queue, a
     * later call returns only services started since.
     */
    private static List<String> startedServices() {
        final List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    /**
     * Depth-first search for a ColorDrawable background of exactly this colour; null or other
     * drawables fail the instanceof check and the search moves on to children.
     */
    private static boolean hasViewColoured(View view, int color) {
        if (view.getBackground() instanceof ColorDrawable && ((ColorDrawable) view.getBackground()).getColor() == color) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasViewColoured(((ViewGroup) view).getChildAt(i), color)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs a fresh activity through the age confirm and the pause and resume that close it, and
     * fails unless it finishes.
     */
    private void finishFlow() {
        final ActivityController<WelcomeScreen> controller = Robolectric.buildActivity(WelcomeScreen.class).setup();
        openAgeDialog(controller.get()).performClick();
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
