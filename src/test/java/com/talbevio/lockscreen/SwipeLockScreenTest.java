/*
 * Drives the swipe lock screen from start to finish under Robolectric. Setup creates the lock
 * screen service and broadcasts screen-off, so the service starts the lock activity. It then waits
 * until the libGDX listener's wallpaper has loaded. The tests feed fake gyroscope readings and
 * read the private pan value by reflection, and they drag the knob with touches sent to the root
 * content view. State shared across a test is the shadow sensor manager, whose listener list shows
 * whether the screen holds the gyroscope, and a count of media players created, which is read as
 * the number of unlock sounds.
 */
package com.talbevio.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.component.LockScreenSwipeModule;
import com.talbevio.settings.Settings;
import com.talbevio.shadowfight2.lockscreens.SFLockScreenSwipe;
import com.talbevio.wallpaper.Wallpaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SwipeLockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's sensor manager; tests both push events through it and read its
     * registered listeners.
     */
    private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    /**
     * Raised by the media player create listener installed in setup, so it counts every player
     * built after that point.
     */
    private int sounds;
    private ActivityController<LockScreenActivity> lock;
    private SFLockScreenSwipe screen;
    private View view;

    @Before
    public void showSwipeLock() throws Exception {
        // Every data source reports a 500 ms duration, so players can be prepared without real
        // media files.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds++);
        // Registers a gyroscope so that getDefaultSensor in turn() finds one and the screen has a
        // sensor to listen to.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // Lock screen 1 is chosen before the service is built; the cast at the end of setup
        // expects that choice to give the swipe screen.
        Settings.setLockScreen(app, 1);
        // Setting the lock screen is expected to have started the service; that recorded intent is
        // popped and used to build and create it.
        Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create();
        // The broadcast is only delivered when the main looper idles; the service is then expected
        // to start the lock activity popped below.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        lock = Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The first child of the content frame is the view that touch() dispatches events to.
        view = ((ViewGroup) lock.get().findViewById(android.R.id.content)).getChildAt(0);
        screen = (SFLockScreenSwipe) Gdx.app.getApplicationListener();
        final Wallpaper wallpaper = (Wallpaper) field(SFLockScreenSwipe.class, screen, "wallpaper");
        // Loading ends off the test thread, so the loop alternates a real sleep with 16 ms of fake
        // main-looper time for up to 10 s of wall time; the assertion after it fails setup if the
        // wallpaper never loaded.
        for (long end = System.currentTimeMillis() + 10000; !wallpaper.isLoaded() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(wallpaper.isLoaded());
    }

    @Test
    public void turningThePhonePansTheWallpaperWithinItsRangeAndTheScreenTurnsTheGyroscope() {
        // The listener registered with the sensor manager is the screen object itself.
        assertTrue(sensors.hasListener(screen));
        // One reading with y-rate 6 is expected to leave shift at 0.7; the larger readings after
        // it are expected to be held at the bounds 1 and 0, so the pan never leaves 0..1.
        turn(6);
        assertEquals(0.7f, shift(), 0.0001f);
        turn(60);
        assertEquals("clamped at the end", 1f, shift(), 0f);
        turn(-90);
        assertEquals("clamped at the start", 0f, shift(), 0f);

        // Screen-off must drop the gyroscope listener and screen-on must restore it; each
        // broadcast needs an idle before the check.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sensors.hasListener(screen));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sensors.hasListener(screen));
    }

    @Test
    public void aRotatedLockSpringsBackUnlocksAtTheEndAndLeavesNoListenerBehind() {
        final LockScreenActivity shown = lock.get();
        // Switching to landscape and passing the new configuration; the activity is expected to
        // handle the change itself and keep exactly one sensor listener, so rotating must not
        // register a second.
        RuntimeEnvironment.setQualifiers("+land");
        lock.configurationChange(app.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertSame("not recreated", shown, lock.get());
        assertEquals(1, sensors.getListeners().size());

        // The first component is the swipe module, and its knob is held in the private field
        // "scroller".
        final LockScreenSwipeModule module = (LockScreenSwipeModule) screen.components.get(0);
        final Widget knob = (Widget) field(LockScreenSwipeModule.class, module, "scroller");
        final float start = knob.getX();

        // A drag that stops at the module's centre; after one second of looper time the knob is
        // expected back at its start within half a pixel, with no sound and no finish.
        touch(MotionEvent.ACTION_DOWN, start, knob.getY());
        touch(MotionEvent.ACTION_MOVE, module.getRect().centerX(), knob.getY());
        touch(MotionEvent.ACTION_UP, module.getRect().centerX(), knob.getY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(start, knob.getX(), 0.5f);
        assertFalse(lock.get().isFinishing());
        assertEquals(0, sounds);

        // A drag to the right edge unlocks without any idling: one sound, the activity finishing,
        // no sensor listener and no screen-on receiver left registered.
        touch(MotionEvent.ACTION_DOWN, start, knob.getY());
        touch(MotionEvent.ACTION_MOVE, module.getRect().right, knob.getY());
        touch(MotionEvent.ACTION_UP, module.getRect().right, knob.getY());
        assertEquals(1, sounds);
        assertTrue(lock.get().isFinishing());
        assertTrue(sensors.getListeners().isEmpty());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(registered -> registered.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)));
    }

    /**
     * The sensor comes from the real manager, so it is the gyroscope added in setup; the event
     * carries a rate on the y axis only and reaches every registered listener.
     */
    private void turn(float rate) {
        final Sensor gyroscope = ((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[]{0, rate, 0}).build());
    }

    private float shift() {
        // The cast unboxes, so the field must hold a float value.
        return (Float) field(SFLockScreenSwipe.class, screen, "shift");
    }

    private void touch(int action, float x, float y) {
        final long now = SystemClock.uptimeMillis();
        // The y coordinate is flipped against the view height because callers pass widget
        // positions measured from the bottom; down time and event time are both now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() - y, 0));
    }

    /**
     * Looks up a field declared on the given class only, not its superclasses; any reflective
     * failure becomes an AssertionError so the test fails instead of throwing a checked exception.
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
