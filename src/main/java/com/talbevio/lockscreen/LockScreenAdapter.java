/*
 * Base of a libGDX lock screen. The manager calls setup with the host context and module specs
 * before libGDX starts it. create then builds the batch, the camera and one component per spec, in
 * spec order, and makes the adapter the input processor. Each resize lays everything out again for
 * the new size and orientation. Each frame updates the components and then calls the subclass's
 * onDraw. Touches go to the components in list order until one consumes them, and dispose frees
 * the batch and every cached texture.
 */
package com.talbevio.lockscreen;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.talbevio.lockscreen.component.LockScreenComponent;
import com.talbevio.lockscreen.component.LockScreenPatternBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A lock screen drawn with libGDX: its background and its components, laid out for the screen's
 * orientation, with the screen's touches handed to them in camera coordinates.
 */
public abstract class LockScreenAdapter implements ApplicationListener, InputProcessor, LockScreenListener {
    protected SpriteBatch batch;
    protected OrthographicCamera mCamera;
    protected final List<LockScreenComponent> components = new ArrayList<>();
    protected int screen_width;
    protected int screen_height;
    protected Texture background;
    protected String lockscreenPortraitString;
    protected String lockscreenLandscapeString;

    private Context context;
    /**
     * Empty by default, so init makes no components if setup was never called.
     */
    private List<LockScreenManager.ModuleSpec> modules = new ArrayList<>();

    void setup(Context context, List<LockScreenManager.ModuleSpec> modules) {
        this.context = context;
        this.modules = modules;
    }

    public Context getContext() {
        return context;
    }

    /** Makes the batch, the camera and the components, on the GL thread. */
    protected void init() {
        batch = new SpriteBatch();
        mCamera = new OrthographicCamera();
        for (LockScreenManager.ModuleSpec spec : modules) {
            final LockScreenComponent component = spec.create(context);
            // The adapter is each component's listener, so closeLockScreen reaches the manager and
            // onPatternState reaches every pattern bar.
            component.setListener(this);
            components.add(component);
        }
        Gdx.input.setInputProcessor(this);
    }

    public abstract void onDraw();

    /** Lays the lock screen out again for the screen's size and orientation. */
    protected void onOrientationChanged(boolean landscape) {
        screen_width = Gdx.graphics.getWidth();
        screen_height = Gdx.graphics.getHeight();
        // The camera's origin is the bottom-left corner, with y up and one unit per pixel, so the
        // components' pixel rectangles are camera coordinates.
        mCamera.setToOrtho(false, screen_width, screen_height);
        mCamera.update();
        batch.setProjectionMatrix(mCamera.combined);
        final String path = landscape ? lockscreenLandscapeString : lockscreenPortraitString;
        // background is null when the orientation has no path; a texture is loaded once per path
        // and then reused from the cache.
        background = path == null ? null : LockScreenCash.getTexture(path);
        for (LockScreenComponent component : components) {
            // Components only get their new rectangle and flag themselves here; the layout itself
            // runs in their next update.
            component.onScreenChanged(screen_width, screen_height, landscape);
            if (LockScreenUtils.isUseDebugRender()) {
                Log.d("LockScreen", component.getClass().getSimpleName() + " " + component.getRect());
            }
        }
    }

    @Override
    public void closeLockScreen() {
        LockScreenManager.getInstance(getContext()).onCloseLockScreen();
    }

    @Override
    public void onPatternState(LockScreenPatternBar.State state) {
        for (LockScreenComponent component : components) {
            if (component instanceof LockScreenPatternBar) {
                ((LockScreenPatternBar) component).showState(state);
            }
        }
    }

    @Override
    public void create() {
        init();
    }

    @Override
    public void resize(int width, int height) {
        // Landscape only when width is strictly greater: 1920x1080 is landscape, while a square
        // screen is portrait.
        onOrientationChanged(width > height);
    }

    @Override
    public void render() {
        final float delta = Gdx.graphics.getDeltaTime();
        for (LockScreenComponent component : components) {
            // Updating before onDraw applies any layout flagged by a resize before the frame is
            // drawn.
            component.update(delta);
        }
        onDraw();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        batch.dispose();
        // Disposes every texture in the shared cache, including those the components' sprites
        // hold.
        LockScreenCash.clear();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The pointer is passed on, and the mouse button is dropped.
        return dispatch(screenX, screenY, (component, x, y) -> component.touchDown(x, y, pointer));
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return dispatch(screenX, screenY, (component, x, y) -> component.touchMove(x, y, pointer));
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return dispatch(screenX, screenY, (component, x, y) -> component.touchUp(x, y, pointer));
    }

    /** Hands a touch, in camera coordinates, to the components until one takes it. */
    private boolean dispatch(int screenX, int screenY, Touch touch) {
        // unproject flips y, from screen pixels counted from the top to camera units counted from
        // the bottom; with a height of 1920, screenY 100 becomes y 1820.
        final Vector3 at = mCamera.unproject(new Vector3(screenX, screenY, 0));
        for (LockScreenComponent component : components) {
            // The first component to return true stops the loop, so a module listed earlier in the
            // XML wins overlapping touches.
            if (touch.to(component, at.x, at.y)) {
                return true;
            }
        }
        return false;
    }

    private interface Touch {
        boolean to(LockScreenComponent component, float x, float y);
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        // A cancelled touch ends like a lifted one, so components don't keep a touch that will
        // never be released.
        return touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
