/*
 * Runs as a libGDX application. create parses every wallpaper, registers a preference listener and
 * shows the stored selection. A later change to the selection is posted to the render thread and
 * goes through showSelected and reInit, which only mark a candidate as loading. Each render call
 * polls updateLoading and swaps the candidate in once it reports done, so the previous wallpaper
 * keeps drawing meanwhile. offsetChange sets a target offset that update eases toward on every
 * frame. dispose unregisters the listener and frees the wallpapers and batches.
 */
package com.talbevio.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.talbevio.settings.Settings;
import com.talbevio.shadowfight2.R;

import java.util.List;

/**
 * The live wallpaper: it shows the wallpaper WallpaperSetter selects, switches when another is
 * selected, and follows the home screen's pages with inertia.
 */
public class WallpaperRendererLibGdx implements ApplicationListener, AndroidWallpaperListener, Wallpaper.OnLoadListener {
    /**
     * The fraction of the remaining distance covered per second of frame time. At 60 fps, dt is
     * about 0.0167, so each frame closes about 0.1 of the gap. min(1f, …) stops a long frame from
     * overshooting.
     */
    private static final float INERTIA = 6f;
    /**
     * Once the gap falls below this, the glide snaps to the target and stops.
     */
    private static final float SETTLED = 0.001f;

    protected Wallpaper wallpaper;
    private final Context rendererContext;
    private SpriteBatch batch;
    private PolygonSpriteBatch polygonBatch;
    private OrthographicCamera camera;
    private List<Wallpaper> wallpapers;
    /**
     * The wallpaper being loaded, or null when none is. The shown wallpaper stays in place until
     * this one finishes.
     */
    private Wallpaper loading;
    private float offsetX;
    private float targetOffsetX;
    private boolean moving;
    /**
     * Starts at -1, so the first offsetChange always counts as a page change.
     */
    private int page = -1;
    private final SharedPreferences.OnSharedPreferenceChangeListener switchListener = (prefs, key) -> {
        if (WallpaperSetter.KEY_CURRENT_WALLPAPER.equals(key)) {
            // postRunnable moves the switch onto the libGDX render thread, where loading and the
            // wallpaper list are otherwise touched.
            Gdx.app.postRunnable(this::showSelected);
        }
    };

    public WallpaperRendererLibGdx(Context context) {
        this.rendererContext = context;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        polygonBatch = new PolygonSpriteBatch();
        camera = new OrthographicCamera();
        wallpapers = WallpaperParser.loadResources(rendererContext, R.xml.live_wallpapers);
        Settings.getSharedPrefs(rendererContext).registerOnSharedPreferenceChangeListener(switchListener);
        showSelected();
    }

    private void showSelected() {
        final int index = WallpaperSetter.getCurrentWallpaperIndex(rendererContext);
        // Clamps the stored index into the list. With 3 wallpapers, index 5 becomes 2 and -1
        // becomes 0. An empty list still reaches get(0), which throws.
        reInit(wallpapers.get(Math.max(0, Math.min(index, wallpapers.size() - 1))).getId());
    }

    /** Switches to the wallpaper with that id, in the first frame after it has loaded. */
    public void reInit(String wallpaperId) {
        // The loop does not stop at a match. With duplicate ids, every match starts loading and
        // loading ends up as the last one.
        for (Wallpaper candidate : wallpapers) {
            if (candidate.getId().equals(wallpaperId)) {
                loading = candidate;
                // The maximum shift is the current screen width in pixels.
                candidate.setMaxShiftX(Gdx.graphics.getWidth());
                candidate.setListener(this);
                candidate.startLoading();
            }
        }
    }

    @Override
    public void onWallpaperLoad() {
        // The null check together with the reset makes the swap happen once per load.
        if (loading != null) {
            setWallpaper(loading);
            loading = null;
        }
    }

    protected void setWallpaper(Wallpaper wp) {
        wallpaper = wp;
        wp.updateWallpaperOrientation();
    }

    /** The home screen moved to another page: the wallpaper glides there. */
    public void onPageChanged(int offset, int pageCount) {
        // Only starts the glide toward targetOffsetX. The page arguments are not used here.
        moving = true;
    }

    /** The glide to a page has settled. */
    protected void onInertiaStop() {
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void update(float dt) {
        if (moving) {
            // Example: offsetX 0, target 0.5, dt 0.0167 gives a factor of 0.1, so offsetX becomes
            // 0.05 on this frame.
            offsetX += (targetOffsetX - offsetX) * Math.min(1f, dt * INERTIA);
            if (Math.abs(targetOffsetX - offsetX) < SETTLED) {
                // Snapping to the exact target ensures onInertiaStop runs once per glide.
                offsetX = targetOffsetX;
                moving = false;
                onInertiaStop();
            }
        }
    }

    @Override
    public void render() {
        update(Gdx.graphics.getDeltaTime());
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The short-circuit means updateLoading is polled only while a wallpaper is loading.
        if (loading != null && loading.updateLoading()) {
            onWallpaperLoad();
        }
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        if (wallpaper != null) {
            // The wallpaper gets both batches and is drawn before batch.begin(). postDraw then
            // draws on top in its own begin/end pair.
            wallpaper.draw(batch, polygonBatch, offsetX, 0);
        }
        batch.begin();
        postDraw(batch, offsetX, 0);
        batch.end();
    }

    /** Draws over the wallpaper. */
    protected void postDraw(SpriteBatch batch, float xoffset, float yoffset) {
    }

    @Override
    public void resize(int w, int h) {
        // A y-up orthographic camera sized w×h in pixels.
        camera.setToOrtho(false, w, h);
        if (wallpaper != null) {
            wallpaper.setMaxShiftX(w);
            wallpaper.updateWallpaperOrientation();
        }
    }

    @Override
    public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        targetOffsetX = xOffset;
        // Example: xOffsetStep 0.25 gives 1/0.25 + 1 = 5 pages, and xOffset 0.5 lands on page 2. A
        // step of 0 means a single page, page 0.
        final int pageCount = xOffsetStep > 0 ? Math.round(1 / xOffsetStep) + 1 : 1;
        final int newPage = xOffsetStep > 0 ? Math.round(xOffset / xOffsetStep) : 0;
        if (newPage != page) {
            page = newPage;
            onPageChanged(newPage, pageCount);
        } else {
            // Staying on the same page, for example mid-swipe, still glides toward the new target.
            moving = true;
        }
    }

    @Override
    public void previewStateChange(boolean isPreview) {
    }

    @Override
    public void iconDropped(int x, int y) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        Settings.getSharedPrefs(rendererContext).unregisterOnSharedPreferenceChangeListener(switchListener);
        // Disposes every parsed wallpaper, not only the one shown.
        for (Wallpaper each : wallpapers) {
            each.dispose();
        }
        batch.dispose();
        polygonBatch.dispose();
    }
}
