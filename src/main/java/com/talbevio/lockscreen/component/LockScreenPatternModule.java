/*
 * Turns touches on a grid of nine buttons into a pattern that sets or checks the stored unlock
 * code. touchDown and touchMove feed select, which adds each newly hit button's index to
 * patternList, leaves a fixed line to the previous button and starts a line that touchMove
 * stretches to the finger. touchUp joins the indexes into a string and compares it with the one in
 * the shared settings, or with the pending first entry while none is stored. updateComponent must
 * run before touches so the buttons have positions to hit.
 */
package com.talbevio.lockscreen.component;

import android.content.Context;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.talbevio.graphics.animations.AnimationManager;
import com.talbevio.graphics.animations.Delay;
import com.talbevio.graphics.animations.Event;
import com.talbevio.graphics.animations.Sequence;
import com.talbevio.graphics.components.Button;
import com.talbevio.graphics.components.Sprite;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenCash;
import com.talbevio.settings.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3 x 3 pattern. Touching the buttons selects them in order, joined by lines. Without a saved
 * pattern, the first entry must be repeated to be saved; with one, only it unlocks.
 */
public class LockScreenPatternModule extends LockScreenComponent {
    /**
     * Preference key holding the pattern as the digits of the button indexes in touch order.
     */
    public static final String KEY_PATTERN = "LockPattern";
    private static final float LINE_WIDTH = 6f;

    protected final AnimationManager animationManager = new AnimationManager();
    /**
     * Index i sits in row i / 3 and column i % 3.
     */
    protected final Button[] patternButtons = new Button[9];
    /**
     * Indexes touched so far, in order; select adds each one at most once.
     */
    protected final List<Integer> patternList = new ArrayList<>();
    /**
     * Fixed segments between buttons already joined; currentLine is the segment still following
     * the finger.
     */
    protected final List<PatternLine> lines = new ArrayList<>();
    protected PatternLine currentLine;
    private final Texture lineTexture;
    /**
     * A first drawing waiting to be repeated while no pattern is stored; null otherwise.
     */
    private String firstEntry;

    public LockScreenPatternModule(Context context) {
        super(context);
        for (int id = 0; id < patternButtons.length; id++) {
            final Button button = getPatternButton(id, "lockscreen/lock_pattern_btn.png", "lockscreen/lock_pattern_btn_act.png");
            button.setAlignH(Widget.AlignHorizontal.Middle);
            button.setAlignV(Widget.AlignVertical.Center);
            patternButtons[id] = button;
        }
        lineTexture = LockScreenCash.getTexture("lockscreen/lock_pattern_line.png");
    }

    /**
     * A hook for subclasses to give the buttons other textures or another type.
     */
    protected Button getPatternButton(int id, String normal, String pressed) {
        return new Button(LockScreenCash.getTexture(normal), LockScreenCash.getTexture(pressed), Button.ButtonMode.TURNON_ONLY);
    }

    @Override
    protected void updateComponent() {
        super.updateComponent();
        // Each button gets a third of the smaller side, so the grid stays square; a 600 by 900
        // rect gives a cell of 200 and buttons 120 high.
        final float cell = Math.min(currentRect.width(), currentRect.height()) / 3;
        for (int id = 0; id < patternButtons.length; id++) {
            patternButtons[id].setScaleToHeight(cell * 0.6f);
            // The column offset is -1, 0 or +1 cell from the centre, so id 5 (column 2) gets x =
            // centerX + cell; the row offset is subtracted, so id 0 gets y = centerY + cell and id
            // 6 gets centerY - cell.
            patternButtons[id].setX(currentRect.centerX() + (id % 3 - 1) * cell);
            patternButtons[id].setY(currentRect.centerY() - (id / 3 - 1) * cell);
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Advances the delayed clear queued by clearAfterSelect.
        animationManager.update(delta);
        for (Button button : patternButtons) {
            button.update(delta);
        }
    }

    @Override
    public void draw(SpriteBatch batch, Camera camera) {
        // Lines are drawn before the buttons so the buttons cover their ends.
        for (PatternLine line : lines) {
            line.line.render(batch);
        }
        if (currentLine != null) {
            currentLine.line.render(batch);
        }
        for (Button button : patternButtons) {
            button.render(batch);
        }
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        if (finished) {
            return false;
        }
        // Only the first touch of a drawing reports the state: DRAW when nothing waits to be
        // repeated, REPEAT when a first entry does.
        if (patternList.isEmpty() && listener != null) {
            listener.onPatternState(firstEntry == null ? LockScreenPatternBar.State.DRAW : LockScreenPatternBar.State.REPEAT);
        }
        return select(x, y);
    }

    @Override
    public boolean touchMove(float x, float y, int pointer) {
        if (finished) {
            return false;
        }
        final boolean selected = select(x, y);
        // currentLine exists only after a button has been hit, so patternList is non-empty and its
        // last index is the button the line starts from.
        if (currentLine != null) {
            final Button last = patternButtons[patternList.get(patternList.size() - 1)];
            currentLine.set(last.getX(), last.getY(), x, y);
        }
        // Keeps the gesture claimed while a drawing is under way, even with the finger between
        // buttons.
        return selected || !patternList.isEmpty();
    }

    @Override
    public boolean touchUp(float x, float y, int pointer) {
        // A release with no button hit leaves everything as it was.
        if (finished || patternList.isEmpty()) {
            return false;
        }
        currentLine = null;
        final StringBuilder entered = new StringBuilder();
        // Indexes are single digits, so the string is unambiguous; buttons 0, 4 and 8 give "048".
        for (int id : patternList) {
            entered.append(id);
        }
        final String saved = Settings.getSharedPrefs(context).getString(KEY_PATTERN, null);
        // Three cases: with no stored pattern and no first entry this drawing becomes the first
        // entry; a match with the stored pattern, or with the first entry when none is stored,
        // unlocks and in the second case stores it; anything else drops any first entry, so setup
        // starts over.
        if (saved == null && firstEntry == null) {
            firstEntry = entered.toString();
            onRepeatPattern();
            clearAfterSelect();
        } else if (entered.toString().equals(saved != null ? saved : firstEntry)) {
            if (saved == null) {
                // commit writes synchronously, so the pattern is stored before the lock screen is
                // closed.
                Settings.getSharedPrefs(context).edit().putString(KEY_PATTERN, firstEntry).commit();
                firstEntry = null;
            }
            onSuccessPattern();
        } else {
            firstEntry = null;
            onFailPattern();
            clearAfterSelect();
        }
        // No clear on success: finished stops further touches and the completed pattern stays
        // drawn.
        return true;
    }

    /** Selects the button under (x, y), joined to the one before; false when none is hit. */
    private boolean select(float x, float y) {
        for (int id = 0; id < patternButtons.length; id++) {
            final Button button = patternButtons[id];
            final float dx = x - button.getX();
            final float dy = y - button.getY();
            // A hit lies inside a circle of radius half the button's height around its position,
            // so a 120-high button accepts touches up to 60 away; buttons already chosen are
            // skipped, so passing over one again adds nothing.
            if (!patternList.contains(id) && dx * dx + dy * dy <= button.getHeight() * button.getHeight() / 4) {
                // The first button has nothing to join to, so only later hits add a fixed line.
                if (!patternList.isEmpty()) {
                    final Button last = patternButtons[patternList.get(patternList.size() - 1)];
                    final PatternLine line = new PatternLine(lineTexture);
                    line.set(last.getX(), last.getY(), button.getX(), button.getY());
                    lines.add(line);
                }
                patternList.add(id);
                button.setState(Button.ButtonState.PRESSED);
                // A fresh zero-length line starts at the new button; touchMove stretches it to the
                // finger.
                currentLine = new PatternLine(lineTexture);
                currentLine.set(button.getX(), button.getY(), button.getX(), button.getY());
                return true;
            }
        }
        // Returns after the first hit, so one call adds at most one button.
        return false;
    }

    protected void onFailPattern() {
        if (listener != null) {
            listener.onPatternState(LockScreenPatternBar.State.FAIL);
        }
    }

    protected void onSuccessPattern() {
        // Set before the listener is called, so touches arriving while closing are ignored.
        finished = true;
        if (listener != null) {
            listener.onPatternState(LockScreenPatternBar.State.SUCCESS);
            listener.closeLockScreen();
        }
    }

    protected void onRepeatPattern() {
        if (listener != null) {
            listener.onPatternState(LockScreenPatternBar.State.REPEAT);
        }
    }

    /** Clears the drawn pattern a second after it ends. */
    protected void clearAfterSelect() {
        // The list and moving line clear at once so a new drawing can start, while the pressed
        // buttons and fixed lines stay visible until the delayed event.
        patternList.clear();
        currentLine = null;
        animationManager.addAnimation(new Sequence(new Delay(1f), new Event(() -> {
            unSelectAllButton();
            lines.clear();
            return null;
        })));
    }

    /**
     * Returns every button to its normal look; the delayed clear calls it.
     */
    public void unSelectAllButton() {
        for (Button button : patternButtons) {
            button.setState(Button.ButtonState.NORMAL);
        }
    }

    /** A segment between two points of the pattern. */
    public static class PatternLine {
        /**
         * Sprite stretched and rotated to run between two points.
         */
        public final Sprite line;

        PatternLine(Texture texture) {
            line = new Sprite(texture);
            line.setAlignV(Widget.AlignVertical.Center);
        }

        void set(float fromX, float fromY, float toX, float toY) {
            line.setX(fromX);
            line.setY(fromY);
            // The length is the distance between the points and the height is the line's
            // thickness; from (0, 0) to (30, 40) the sprite is 50 long.
            line.setSize((float) Math.hypot(toX - fromX, toY - fromY), LINE_WIDTH);
            // The pivot sits at the left edge and mid-height, so the rotation swings the sprite
            // around the start point; from (0, 0) to (30, 40) it turns about 53 degrees.
            line.setOriginX(0);
            line.setOriginY(LINE_WIDTH / 2);
            line.setRotate((float) Math.toDegrees(Math.atan2(toY - fromY, toX - fromX)));
        }
    }
}
