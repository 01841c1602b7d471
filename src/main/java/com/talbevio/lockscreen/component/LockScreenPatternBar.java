/*
 * Shows one of four bar images in its rectangle, picked by the State last given to showState; the
 * adapter calls showState on every pattern bar when a component reports a pattern state. All four
 * sprites are centred on the rectangle and scaled to its height on each relayout, so a state
 * change needs no relayout. The textures come from the shared cache, so a bar must be built on the
 * GL thread.
 */
package com.talbevio.lockscreen.component;

import android.content.Context;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.talbevio.graphics.components.Sprite;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenCash;

/**
 * The bar above the pattern: it asks for the pattern, for it again, and shows a wrong or a right
 * one.
 */
public class LockScreenPatternBar extends LockScreenComponent {

    public enum State { DRAW, REPEAT, FAIL, SUCCESS }

    protected Widget backGroundDraw;
    protected Widget backGroundRepeat;
    protected Widget backGroundFail;
    protected Widget backGroundSuccess;
    private State state = State.DRAW;

    public LockScreenPatternBar(Context context) {
        super(context);
        backGroundDraw = sprite("lockscreen/lock_bar_draw.png");
        backGroundRepeat = sprite("lockscreen/lock_bar_repeat.png");
        backGroundFail = sprite("lockscreen/lock_bar_fail.png");
        backGroundSuccess = sprite("lockscreen/lock_bar_success.png");
    }

    private static Widget sprite(String path) {
        final Sprite sprite = new Sprite(LockScreenCash.getTexture(path));
        sprite.setAlignH(Widget.AlignHorizontal.Middle);
        // Middle and Center make the position the sprite's centre, which updateComponent sets to
        // the rectangle's centre.
        sprite.setAlignV(Widget.AlignVertical.Center);
        return sprite;
    }

    public State getState() {
        return state;
    }

    public void showState(State state) {
        this.state = state;
    }

    @Override
    protected void updateComponent() {
        super.updateComponent();
        for (Widget background : new Widget[]{backGroundDraw, backGroundRepeat, backGroundFail, backGroundSuccess}) {
            background.setX(currentRect.centerX());
            background.setY(currentRect.centerY());
            // Scaling to the height keeps the aspect ratio, and the width follows; a
            // 100-pixel-tall texture in a 250-pixel-tall rectangle gets scale 2.5.
            background.setScaleToHeight(currentRect.height());
        }
    }

    @Override
    public void draw(SpriteBatch batch, Camera camera) {
        // DRAW, and any state not named here, shows the draw image.
        final Widget shown = state == State.FAIL ? backGroundFail : state == State.SUCCESS ? backGroundSuccess
                : state == State.REPEAT ? backGroundRepeat : backGroundDraw;
        shown.render(batch);
    }
}
