/*
 * Tests the live wallpaper service's engine and its libGDX renderer. start() creates an engine,
 * gives it a 320x480 surface and makes it visible, then waits until the renderer holds a
 * wallpaper. await() alternates real sleeps with 16 ms of main-looper time because loading ends
 * off the test thread, and it fails after 10 s of wall time. Placement is checked against the
 * surface: x at the centre of the width and y at a fraction of the height that differs per
 * wallpaper (0.12 for "Dusk", 0.07 for "Fuji"). The character's current animation track shows
 * whether its animation was restarted.
 */
package com.talbevio.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.AnimationState;
import com.talbevio.lockscreen.LockScreenActivity;
import com.talbevio.shadowfight2.wallpaper.SF2WallpaperRendererLibGdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WallpaperService.Engine engine;
    private SF2WallpaperRendererLibGdx renderer;

    @Test
    public void theSelectedWallpaperLoadsWithItsCharacterCentredAndAnimated() throws Exception {
        start();
        final WallpaperCharacter shadow = renderer.wallpaper.getCharacter("shadow");
        assertEquals("Dusk", renderer.wallpaper.getId());
        // On 320x480, x is half the width, 160, and y is 480 * 0.12 = 57.6.
        assertEquals(160f, shadow.getPosX(), 0.01f);
        assertEquals(480 * 0.12f, shadow.getPosY(), 0.01f);
        // The starting animation must be one of the five names char_anim_01 to char_anim_05.
        assertTrue(animation(shadow).getAnimation().getName().matches("char_anim_0[1-5]"));
    }

    @Test
    public void aPageChangeRecentresTheCharacterOnceTheScrollingSettles() throws Exception {
        start();
        final WallpaperCharacter shadow = renderer.wallpaper.getCharacter("shadow");
        final AnimationState.TrackEntry before = animation(shadow);

        // x offset 0.5 with a step of 0.25 and a pixel offset of -160, as a home-screen page
        // change would report.
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -160, 0);
        // Fifty milliseconds in, the character must not have moved and its animation must be the
        // same track.
        frames(50);
        assertEquals("not moved mid-swipe", 160f, shadow.getPosX(), 0.01f);
        assertSame(before, animation(shadow));

        // After three seconds the offset settles at 0.5, so x = 160 + 0.5 * 320 = 320, and a new
        // animation track has started.
        frames(3000);
        assertEquals(0.5f, renderer.getOffsetX(), 0f);
        assertEquals(160f + 0.5f * 320f, shadow.getPosX(), 0.01f);
        assertNotSame(before, animation(shadow));
    }

    @Test
    public void resizingPlacesTheCharacterAgain() throws Exception {
        start();
        final WallpaperCharacter shadow = renderer.wallpaper.getCharacter("shadow");
        final AnimationState.TrackEntry before = animation(shadow);

        // The surface turns to 480x320: y becomes 320 * 0.12 = 38.4 and x half of 480, 240.
        engine.onSurfaceChanged(null, 0, 480, 320);
        frames(20);

        assertEquals(320 * 0.12f, shadow.getPosY(), 0.01f);
        assertEquals(240f, shadow.getPosX(), 0.01f);
        assertNotSame(before, animation(shadow));
    }

    @Test
    public void choosingAnotherWallpaperSwitchesTheLiveWallpaper() throws Exception {
        start();
        // Theme 1 shows "Fuji", placed at y = 480 * 0.07 = 33.6.
        WallpaperSetter.switchTheme(app, 1);
        await(() -> "Fuji".equals(renderer.wallpaper.getId()));
        assertEquals(480 * 0.07f, renderer.wallpaper.getCharacter("shadow").getPosY(), 0.01f);

        // Switching away and back checks that a wallpaper already shown once becomes current again
        // with its own placement.
        WallpaperSetter.switchTheme(app, 0);
        await(() -> "Dusk".equals(renderer.wallpaper.getId()));
        WallpaperSetter.switchTheme(app, 1);
        await(() -> "Fuji".equals(renderer.wallpaper.getId()));
        assertEquals("a wallpaper shown before switches back as well", 480 * 0.07f,
                renderer.wallpaper.getCharacter("shadow").getPosY(), 0.01f);
    }

    @Test
    public void aWallpaperShownAfterALockScreenPlacesItsCharacterByItsOwnSurface() throws Exception {
        // The lock screen activity is set up between the surface change and visibility; the
        // wallpaper must still place its character by the engine's 320x480 surface, at 57.6.
        engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        engine.onSurfaceChanged(null, 0, 320, 480);
        Robolectric.buildActivity(LockScreenActivity.class).setup();
        show();
        assertEquals(480 * 0.12f, renderer.wallpaper.getCharacter("shadow").getPosY(), 0.01f);
    }

    private void start() throws InterruptedException {
        engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        engine.onSurfaceChanged(null, 0, 320, 480);
        show();
    }

    private void show() throws InterruptedException {
        engine.onVisibilityChanged(true);
        // Gdx.app is global, so the listener read after visibility must be the wallpaper renderer
        // or the cast fails.
        renderer = (SF2WallpaperRendererLibGdx) Gdx.app.getApplicationListener();
        await(() -> renderer.wallpaper != null);
    }

    private static AnimationState.TrackEntry animation(WallpaperCharacter character) {
        // Reads track 0 of the character's animation state.
        return character.getCharacter().getAnimationState().getCurrent(0);
    }

    private static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("condition not reached", System.currentTimeMillis() < end);
            Thread.sleep(5);
            frames(16);
        }
    }
}
