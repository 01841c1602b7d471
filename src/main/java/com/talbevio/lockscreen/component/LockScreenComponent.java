package com.talbevio.lockscreen.component;

import android.content.Context;
import android.graphics.RectF;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.talbevio.lockscreen.LockScreenListener;

/**
 * A part of a lock screen, in its rectangle of the screen. The rectangles are fractions of the
 * screen from its top left; currentRect is the one for the current orientation, in camera
 * coordinates (y up).
 */
public abstract class LockScreenComponent {
    protected final Context context;
    protected LockScreenListener listener;
    /** Once set, the component takes no more input: the lock screen is opening. */
    protected boolean finished;
    /** Set when currentRect has changed and the component must be laid out again. */
    protected boolean needUpdate = true;
    protected final RectF currentRect = new RectF();
    /**
     * The whole screen until setLayout is called.
     */
    private RectF portrait = new RectF(0, 0, 1, 1);
    private RectF landscape = new RectF(0, 0, 1, 1);

    protected LockScreenComponent(Context context) {
        this.context = context;
    }

    public void setLayout(RectF portrait, RectF landscape) {
        // The rectangles are kept, not copied, so changes to them change the layout.
        this.portrait = portrait;
        this.landscape = landscape;
    }

    public void setListener(LockScreenListener listener) {
        this.listener = listener;
    }

    public RectF getRect() {
        return currentRect;
    }

    public void onScreenChanged(int width, int height, boolean isLandscape) {
        final RectF fractions = isLandscape ? landscape : portrait;
        // y is flipped to point up; e.g. top 0.1 and bottom 0.3 on a 1080 x 1920 screen give y
        // 1344 to 1728, height 384, centre 1536.
        currentRect.set(fractions.left * width, (1 - fractions.bottom) * height,
                fractions.right * width, (1 - fractions.top) * height);
        needUpdate = true;
    }

    /** Lays the component out in currentRect. */
    protected void updateComponent() {
        // Subclasses call this first, so the flag is cleared even when their layout throws.
        needUpdate = false;
    }

    public void update(float delta) {
        // Laid out once after each screen change, not every frame.
        if (needUpdate) {
            updateComponent();
        }
    }

    public abstract void draw(SpriteBatch batch, Camera camera);

    public boolean touchDown(float x, float y, int pointer) {
        // False lets the touch go on to the next component.
        return false;
    }

    public boolean touchMove(float x, float y, int pointer) {
        return false;
    }

    public boolean touchUp(float x, float y, int pointer) {
        return false;
    }
}
