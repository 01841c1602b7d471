/*
 * Drives the lock screen from start to finish. Settings.setLockScreen starts LockScreenService, a
 * screen-off broadcast makes the service start LockScreenActivity, and that activity's libGDX
 * listener holds a pattern bar at index 0 and a pattern module at index 1. Touches go to the first
 * child of the activity's content view. Time passes by idling the main looper, which runs the
 * frames, animations and resets. The module's buttons and lines, and one bar widget, are read
 * through reflection. Sounds are counted by hooking MediaPlayer creation.
 */
package com.talbevio.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.talbevio.graphics.components.Button;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.component.LockScreenComponent;
import com.talbevio.lockscreen.component.LockScreenPatternBar;
import com.talbevio.lockscreen.component.LockScreenPatternModule;
import com.talbevio.settings.Settings;
import com.talbevio.shadowfight2.lockscreens.SFLockScreenPattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatternLockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Incremented by the MediaPlayer create listener. JUnit builds a new test instance for each
     * test, so it starts at 0.
     */
    private int sounds;
    private ActivityController<LockScreenActivity> lock;
    private View view;

    @Before
    public void countSounds() {
        // Gives every media source a 500 ms duration and no preparation delay, so players can
        // prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds++);
    }

    @Test
    public void theChosenLockScreenShowsWhenTheScreenGoesOff() {
        showLockScreen();

        final SFLockScreenPattern screen = (SFLockScreenPattern) Gdx.app.getApplicationListener();
        // The default configuration is portrait, so the background is taller than wide.
        assertTrue("portrait background", screen.background.getHeight() > screen.background.getWidth());
        assertEquals(2, screen.components.size());
        final LockScreenComponent grid = module();
        // Every pattern button must lie inside the module's rectangle and have a positive height.
        for (Button button : buttons()) {
            assertTrue(grid.getRect().contains(button.getX(), button.getY()));
            assertTrue(button.getHeight() > 0);
        }
        assertEquals(LockScreenPatternBar.State.DRAW, bar().getState());
    }

    @Test
    public void aNewPatternIsDrawnRepeatedAndSavedThenTheLockScreenOpens() {
        showLockScreen();

        // The first drawing of a new pattern moves the bar to REPEAT, plays one sound and draws a
        // white line. After 1.1 s the lines are cleared and the buttons are back to NORMAL.
        draw(0, 1, 2, 5);
        assertEquals(LockScreenPatternBar.State.REPEAT, bar().getState());
        assertEquals(1, sounds);
        assertEquals(Color.WHITE, lines().get(0).line.getColor());
        frames(1.1f);
        assertTrue(lines().isEmpty());
        assertEquals(Button.ButtonState.NORMAL, buttons()[1].getState());

        // Repeating the same dots saves them as the digit string "0125". After 1 s the bar shows
        // SUCCESS and the activity is finishing.
        draw(0, 1, 2, 5);
        assertEquals("0125", Settings.getSharedPrefs(app).getString(LockScreenPatternModule.KEY_PATTERN, null));
        frames(1f);
        assertEquals(LockScreenPatternBar.State.SUCCESS, bar().getState());
        assertTrue(lock.get().isFinishing());
    }

    @Test
    public void aWrongPatternFailsInRedAndTheSavedOneExplodesTheDotsAndUnlocks() {
        // With a pattern already saved, the screen asks for that pattern instead of setting up a
        // new one.
        Settings.getSharedPrefs(app).edit().putString(LockScreenPatternModule.KEY_PATTERN, "0125").commit();
        showLockScreen();

        // A wrong pattern gives FAIL, draws the line in the fail colour asserted below and hides
        // the chosen dots. The 1.1 s reset shows them again.
        draw(0, 3, 6);
        assertEquals(LockScreenPatternBar.State.FAIL, bar().getState());
        assertEquals(new Color(0.968627450980392f, 0.235294117647059f, 0.007843137254902f, 1f), lines().get(0).line.getColor());
        assertFalse(buttons()[3].isVisible());
        frames(1.1f);
        assertTrue(buttons()[3].isVisible());

        // The correct pattern hides dot 5 after 0.02 s while dot 0 is still shown, so the dots go
        // from the last chosen back to the first. One more second finishes the activity.
        draw(0, 1, 2, 5);
        frames(0.02f);
        assertFalse("the last chosen dot explodes first", buttons()[5].isVisible());
        assertTrue(buttons()[0].isVisible());
        frames(1f);
        assertTrue(lock.get().isFinishing());
    }

    @Test
    public void rotatingKeepsTheHalfDoneSetUpAndLaysThePartsOutInLandscape() {
        showLockScreen();
        final SFLockScreenPattern screen = (SFLockScreenPattern) Gdx.app.getApplicationListener();
        final LockScreenActivity shown = lock.get();
        final float portraitX = buttons()[4].getX();
        // Drawing once and waiting through the reset leaves the set-up half done, waiting for the
        // repeat, when the screen is rotated.
        draw(0, 1, 2, 5);
        frames(1.1f);

        // configurationChange is expected to keep the same activity instance. The layout must then
        // switch to landscape: the module in the left half, so button 4 moves left, and the bar
        // widget inside the view.
        RuntimeEnvironment.setQualifiers("+land");
        lock.configurationChange(app.getResources().getConfiguration());
        frames(0.05f);

        assertSame("not recreated", shown, lock.get());
        assertTrue("landscape background", screen.background.getWidth() > screen.background.getHeight());
        assertTrue(buttons()[4].getX() < portraitX);
        assertTrue(module().getRect().right <= view.getWidth() / 2f);
        final Widget shownBar = (Widget) field(LockScreenPatternBar.class, bar(), "backGroundRepeat");
        assertTrue("the bar lies inside the screen", shownBar.getLeft() >= 0 && shownBar.getLeft() + shownBar.getWidth() <= view.getWidth());
        assertTrue(shownBar.getBottom() >= 0 && shownBar.getBottom() + shownBar.getHeight() <= view.getHeight());

        // The repeat after rotation still matches the pattern drawn before it, so the first
        // drawing survived the change.
        draw(0, 1, 2, 5);
        assertEquals("0125", Settings.getSharedPrefs(app).getString(LockScreenPatternModule.KEY_PATTERN, null));
    }

    @Test
    public void noLockScreenShowsOnceItIsTurnedOff() {
        // 0 starts the service and -1 stops it. After that, a screen-off broadcast starts no
        // activity.
        Settings.setLockScreen(app, 0);
        Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create();
        Settings.setLockScreen(app, -1);
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRepeatThatDiffersFailsAndInputWaitsForTheReset() {
        showLockScreen();
        // "012" becomes the first pattern, and "048" differs from it, so the bar fails and nothing
        // is saved.
        draw(0, 1, 2);
        frames(1.1f);

        draw(0, 4, 8);
        assertEquals(LockScreenPatternBar.State.FAIL, bar().getState());
        assertNull(Settings.getSharedPrefs(app).getString(LockScreenPatternModule.KEY_PATTERN, null));
        // Touches during the fail reset are ignored, so button 7 stays NORMAL.
        touch(MotionEvent.ACTION_DOWN, buttons()[7]);
        assertEquals("input is blocked during the reset", Button.ButtonState.NORMAL, buttons()[7].getState());
        touch(MotionEvent.ACTION_UP, buttons()[7]);
        frames(1.1f);

        // A touch at (2,2) near the view's corner hits no button. Every button stays NORMAL and
        // the bar is back to DRAW.
        touchAt(MotionEvent.ACTION_DOWN, 2, 2);
        touchAt(MotionEvent.ACTION_UP, 2, 2);
        for (Button button : buttons()) {
            assertEquals("a touch that misses every button selects nothing", Button.ButtonState.NORMAL, button.getState());
        }
        assertEquals(LockScreenPatternBar.State.DRAW, bar().getState());
    }

    private void showLockScreen() {
        Settings.setLockScreen(app, 0);
        final Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LockScreenService.class, service).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Running the looper delivers the broadcast and lets the service start the activity.
        shadowOf(Looper.getMainLooper()).idle();
        final Intent shown = shadowOf(app).getNextStartedActivity();
        assertNotNull(shown);
        lock = Robolectric.buildActivity(LockScreenActivity.class, shown).setup();
        // The libGDX view sits as the content view's first child and receives every dispatched
        // touch.
        view = ((ViewGroup) lock.get().findViewById(android.R.id.content)).getChildAt(0);
        // 0.05 s of frames lets the components lay out before anything is read.
        frames(0.05f);
    }

    /**
     * Sends DOWN on the first dot, MOVE on each following dot and UP on the last.
     */
    private void draw(int... ids) {
        touch(MotionEvent.ACTION_DOWN, buttons()[ids[0]]);
        for (int i = 1; i < ids.length; i++) {
            touch(MotionEvent.ACTION_MOVE, buttons()[ids[i]]);
        }
        touch(MotionEvent.ACTION_UP, buttons()[ids[ids.length - 1]]);
    }

    private void touch(int action, Button button) {
        // Button y is subtracted from the view height because libGDX y grows upward while
        // MotionEvent y grows downward.
        touchAt(action, button.getX(), view.getHeight() - button.getY());
    }

    private void touchAt(int action, float x, float y) {
        final long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void frames(float seconds) {
        // Advances the looper clock by the seconds converted to milliseconds, e.g. 1.1f gives 1100
        // ms, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private static List<LockScreenComponent> components() {
        return ((LockScreenAdapter) Gdx.app.getApplicationListener()).components;
    }

    private static LockScreenPatternBar bar() {
        return (LockScreenPatternBar) components().get(0);
    }

    private static LockScreenComponent module() {
        return components().get(1);
    }

    private static Button[] buttons() {
        return (Button[]) field(module(), "patternButtons");
    }

    @SuppressWarnings("unchecked")
    private static List<LockScreenPatternModule.PatternLine> lines() {
        return (List<LockScreenPatternModule.PatternLine>) field(module(), "lines");
    }

    private static Object field(Object target, String name) {
        return field(LockScreenPatternModule.class, target, name);
    }

    /**
     * getDeclaredField looks only at fields declared by the given class. Reflection failures
     * become AssertionError, so they fail the test.
     */
    private static Object field(Class<?> type, Object target, String name) {
        try {
            final Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
