/*
 * Pattern lock module whose buttons carry three overlays: a ring that spins once on press, a red
 * stroke for a rejected pattern, and an explosion. A correct pattern makes the selected buttons
 * explode in reverse order, and only then does the inherited success handling run. After a
 * selection ends, clearAfterSelect marks the pattern red unless a repeat was just confirmed,
 * blocks touch for one second, then resets everything. blockInput and clearBeforeRepeat are shared
 * between these paths and the deferred events.
 */
package com.talbevio.shadowfight2.lockscreens;

import android.content.Context;

import com.talbevio.graphics.animations.AnimationManager;
import com.talbevio.graphics.animations.Delay;
import com.talbevio.graphics.animations.Event;
import com.talbevio.graphics.animations.RotateTo;
import com.talbevio.graphics.animations.Sequence;
import com.talbevio.graphics.animations.SetVisible;
import com.talbevio.graphics.components.Button;
import com.talbevio.graphics.components.MTexture;
import com.talbevio.graphics.components.Sprite;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenCash;
import com.talbevio.lockscreen.component.LockScreenPatternModule;
import com.talbevio.sounds.MediaPlayerManager;
import com.talbevio.sounds.SoundsType;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.esotericsoftware.spine.AnimationState;

import java.util.concurrent.Callable;

public class SFLockScreenPatternModule extends LockScreenPatternModule {
	public SFLockScreenPatternModule(Context context) {
		super(context);
	}

	/**
	 * True during the one-second pause after a selection.
	 */
	private boolean blockInput = false;

	@Override
	protected Button getPatternButton(int id, String normal, String pressed) {
		MTexture nTexture = LockScreenCash.getTexture(normal);
		MTexture pTexture = LockScreenCash.getTexture(pressed);
		return new SFButton(nTexture, pTexture, Button.ButtonMode.TURNON_ONLY, animationManager);
	}

	@Override
	protected void onFailPattern() {
		super.onFailPattern();
	}

	@Override
	protected void onSuccessPattern() {
		lines.clear();
		currentLine = null;
		Sequence s = new Sequence();
		int delay = 0;
		// explode the selected buttons one after another, last selected first
		for (int i = patternList.size(); i > 0; i--) {
			s.addAnimation(new Delay(delay * 0.05f));
			// Copied into a final local so the anonymous Callable can capture it; the minus one
			// turns the countdown from size to 1 into indexes size-1 to 0.
			final int finalI = i - 1;
			s.addAnimation(new Event(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					((SFButton) patternButtons[patternList.get(finalI)]).startExplosion();
					return null;
				}
			}));
			delay++;
		}
		// Queued after every explosion event, so the inherited success handling runs only once the
		// last explosion has started.
		s.addAnimation(new Event(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				onSuccessPatternBase();
				return null;
			}
		}));
		animationManager.addAnimation(s);
	}

	/**
	 * Lets the deferred event run the inherited onSuccessPattern rather than this override, which
	 * would queue the explosions again.
	 */
	protected void onSuccessPatternBase() {
		super.onSuccessPattern();

	}

	@Override
	public void update(float delta) {
		super.update(delta);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// While input is blocked the touch is reported as unhandled, here and in the two handlers
		// below.
		if (blockInput)
			return false;
		return super.touchDown(x, y, pointer);
	}

	@Override
	public boolean touchMove(float x, float y, int pointer) {
		if (blockInput)
			return false;
		return super.touchMove(x, y, pointer);
	};

	@Override
	public boolean touchUp(float x, float y, int pointer) {
		if (blockInput)
			return false;
		return super.touchUp(x, y, pointer);
	}

	/**
	 * Pattern button that keeps its ring, red-stroke and explosion overlays positioned and scaled
	 * with itself and draws them over its own texture.
	 */
	class SFButton extends Button {

		AnimationManager animationManager;
		Sprite rotateSprite = null;
		Sprite redSprite = null;
		com.talbevio.graphics.components.Character explosion;

		public SFButton(Texture backGround, Texture backGround2, Button.ButtonMode mode, AnimationManager animationManager) {
			super(backGround, backGround2, mode);
			this.animationManager = animationManager;
			rotateSprite = new Sprite(LockScreenCash.getTexture("lockscreen/lock_ring_fx.png"), getX(), getY(), getWidth(), getHeight());
			rotateSprite.setVisible(false);
			rotateSprite.setAlignH(Widget.AlignHorizontal.Middle);
			rotateSprite.setAlignV(Widget.AlignVertical.Center);
			rotateSprite.setScaleToHeight(getHeight() * 0.7f);

			redSprite = new Sprite(LockScreenCash.getTexture("lockscreen/lock_pattern_btn_stroke_red.png"), getX(), getY(), getWidth(), getHeight());
			redSprite.setVisible(false);
			redSprite.setAlignH(Widget.AlignHorizontal.Middle);
			redSprite.setAlignV(Widget.AlignVertical.Center);
		
			explosion = new com.talbevio.graphics.components.Character("lockscreen/exp/lock_exp_fx",getWidth()*0.7f);
			explosion.setVisible(false);
			explosion.setAlignH(Widget.AlignHorizontal.Middle);
			explosion.setAlignV(Widget.AlignVertical.Center);
		}

		@Override
		public void setState(ButtonState state) {
			super.setState(state);
			// Only the PRESSED state queues the ring: it is shown, turned to 360 degrees over 0.3
			// s, then hidden.
			if (state == ButtonState.PRESSED) {
				animationManager.addAnimation(
						new Sequence(
								new SetVisible(SetVisible.VisibleMode.SHOW, rotateSprite),
								new RotateTo(0.3f, 360, rotateSprite),
								new SetVisible(SetVisible.VisibleMode.HIDE, rotateSprite)
						));
			}
		}

		@Override
		public void update(float delta) {
			super.update(delta);
			explosion.update(delta);
		}
		
		@Override
		public void render(SpriteBatch batch) {
			super.render(batch);
			rotateSprite.render(batch);
			redSprite.render(batch);
			explosion.render(batch);
		}

		public void startExplosion() {
			// The button is hidden so only the explosion shows; the listener hides the explosion
			// again when its animation completes.
			setVisible(false);
			explosion.setVisible(true);
			explosion.startAnimation("animation", false);
			explosion.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					explosion.setVisible(false);
				}
			});
		}
		
		public void setRedSpriteVisible(boolean visible) {
			// The button and the red stroke swap visibility; hiding the stroke also resets the
			// ring rotation to zero.
			setVisible(!visible);
			redSprite.setVisible(visible);
			if (!visible) rotateSprite.setRotate(0);
		}

		@Override
		public void setX(float x) {
			super.setX(x);
			rotateSprite.setX(x);
			redSprite.setX(x);
			explosion.setX(x);
		}

		@Override
		public void setY(float y) {
			super.setY(y);
			rotateSprite.setY(y);
			redSprite.setY(y);
			explosion.setY(y);
		}

		@Override
		public void setScaleToHeight(float height) {
			super.setScaleToHeight(height);
			redSprite.setScaleToHeight(height);
			explosion.setScaleToHeight(height);
			rotateSprite.setScaleToHeight(height * 0.9f);
			// The origin is moved to the ring's centre after resizing so that RotateTo spins it in
			// place.
			rotateSprite.setOriginX(rotateSprite.getWidth() / 2);
			rotateSprite.setOriginY(rotateSprite.getHeight() / 2);
		}

		@Override
		public void setScaleToWidth(float width) {
			super.setScaleToWidth(width);
			redSprite.setScaleToWidth(width);
			explosion.setScaleToWidth(width);
			rotateSprite.setScaleToHeight(width * 0.9f);
			rotateSprite.setOriginX(rotateSprite.getWidth() / 2);
			rotateSprite.setOriginY(rotateSprite.getHeight() / 2);
		}
	}


	/**
	 * Set by onRepeatPattern so the next clearAfterSelect skips the red marking; reset when the
	 * delayed event runs.
	 */
	boolean clearBeforeRepeat = false;

	@Override
	protected void onRepeatPattern() {
		MediaPlayerManager.playSound(context, SoundsType.PATTERN_CORRECT);
		super.onRepeatPattern();
		clearBeforeRepeat = true;

	}


	@Override
	protected void clearAfterSelect() {
		if (!clearBeforeRepeat) {
			// mark the wrong pattern in red
			Color c = new Color(0.968627450980392f, 0.235294117647059f, 0.007843137254902f, 1f);
			// Lines and selected buttons are marked before patternList is cleared below, because
			// the button loop reads it.
			for (int i = 0; i < lines.size(); i++)
				lines.get(i).line.setColor(c);
			for (int i = 0; i < patternButtons.length; i++)
				if (patternList.contains(i))
					((SFButton) patternButtons[i]).setRedSpriteVisible(true);
		}
		// The selection is dropped at once, but lines, button states and overlays stay until the
		// delayed event clears them.
		patternList.clear();
		currentLine = null;
		blockInput = true;
		animationManager.addAnimation(new Sequence(
				new Delay(1f),
				new Event(new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						unSelectAllButton();
						patternList.clear();
						lines.clear();
						currentLine = null;
						blockInput = false;
						clearBeforeRepeat = false;
						// Hiding each red stroke also makes the button visible again and resets
						// its ring.
						for (int i = 0; i < patternButtons.length; i++)
							((SFButton) patternButtons[i]).setRedSpriteVisible(false);
						return null;
					}
				})));
	}
}
