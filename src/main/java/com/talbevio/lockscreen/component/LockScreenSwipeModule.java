/*
 * Runs a slide-to-unlock control: a knob on a horizontal track that follows the finger between two
 * stops and unlocks when let go near the far one. touchDown starts a drag only on the knob itself,
 * touchMove moves it, and touchUp either closes or leaves it for update to slide back to the start
 * each frame. updateComponent sets the stops, so it must run before touches and updates.
 */
package com.talbevio.lockscreen.component;

import android.content.Context;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.talbevio.graphics.components.Button;
import com.talbevio.graphics.components.Sprite;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenCash;

/**
 * A knob dragged along its track. Let go at the end, it opens the lock screen; anywhere else it
 * springs back to the start.
 */
public class LockScreenSwipeModule extends LockScreenComponent {
    /** How far from the end still counts as the end, in knob widths. */
    private static final float END_TOLERANCE = 0.25f;
    /** How fast the knob springs back, in track lengths a second. */
    private static final float SPRING_SPEED = 3f;

    protected Widget background;
    private final Widget scroller;
    /**
     * True from a press on the knob until release; touchMove and touchUp ignore touches otherwise.
     */
    private boolean dragging;
    /**
     * The knob centre's position at each end of its travel, half a knob inside the rect's edges.
     */
    private float start;
    private float end;

    public LockScreenSwipeModule(Context context) {
        super(context);
        background = new Sprite(LockScreenCash.getTexture("lockscreen/lock_swipe_track.png"));
        background.setAlignH(Widget.AlignHorizontal.Middle);
        background.setAlignV(Widget.AlignVertical.Center);
        scroller = getScroller();
        scroller.setAlignH(Widget.AlignHorizontal.Middle);
        scroller.setAlignV(Widget.AlignVertical.Center);
    }

    /**
     * Override to use another knob; if it is a Button it also shows pressed while dragged.
     */
    protected Widget getScroller() {
        return new Sprite(LockScreenCash.getTexture("lockscreen/lock_swipe_btn.png"));
    }

    /** The knob reached the end. */
    protected void onClose() {
        finished = true;
        if (listener != null) {
            listener.closeLockScreen();
        }
    }

    @Override
    protected void updateComponent() {
        super.updateComponent();
        background.setX(currentRect.centerX());
        background.setY(currentRect.centerY());
        background.setScaleToWidth(currentRect.width());
        scroller.setScaleToHeight(currentRect.height());
        // With a 600-wide rect at left 0 and a 100-wide knob, start is 50 and end 550.
        start = currentRect.left + scroller.getWidth() / 2;
        end = currentRect.right - scroller.getWidth() / 2;
        scroller.setX(start);
        scroller.setY(currentRect.centerY());
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (!dragging && scroller.getX() > start) {
            // Moves back three travel lengths a second, clamped so it never passes start; a travel
            // of 500 moves 1500 a second, about 24 per 16 ms frame, taking a third of a second
            // from the end.
            scroller.setX(Math.max(start, scroller.getX() - (end - start) * SPRING_SPEED * delta));
        }
    }

    @Override
    public void draw(SpriteBatch batch, Camera camera) {
        background.render(batch);
        scroller.render(batch);
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // The press must land in a knob-sized box centred on the knob's position.
        if (finished || Math.abs(x - scroller.getX()) > scroller.getWidth() / 2
                || Math.abs(y - scroller.getY()) > scroller.getHeight() / 2) {
            return false;
        }
        dragging = true;
        setPressed(true);
        return true;
    }

    @Override
    public boolean touchMove(float x, float y, int pointer) {
        if (!dragging || finished) {
            return false;
        }
        // Clamped to the stops, so the knob never leaves the track whatever the finger does.
        scroller.setX(Math.max(start, Math.min(end, x)));
        return true;
    }

    @Override
    public boolean touchUp(float x, float y, int pointer) {
        if (!dragging || finished) {
            return false;
        }
        dragging = false;
        setPressed(false);
        // The end counts within a quarter knob width; with a 100-wide knob and end 550, any x of
        // 525 or more closes.
        if (scroller.getX() >= end - scroller.getWidth() * END_TOLERANCE) {
            onClose();
        }
        return true;
    }

    private void setPressed(boolean pressed) {
        // The default Sprite knob has no pressed look, so nothing changes for it.
        if (scroller instanceof Button) {
            ((Button) scroller).setState(pressed ? Button.ButtonState.PRESSED : Button.ButtonState.NORMAL);
        }
    }
}
