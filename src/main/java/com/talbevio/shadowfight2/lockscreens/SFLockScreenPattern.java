/*
 * Draws the pattern lock screen: a background scaled to cover the screen, then every component.
 * The camera projection is refreshed after the batch ends, so it applies to the next frame's
 * drawing. Initialisation sets the portrait and landscape background paths and then applies the
 * current orientation.
 */
package com.talbevio.shadowfight2.lockscreens;

import com.talbevio.lockscreen.LockScreenAdapterPattern;
import com.talbevio.lockscreen.LockScreenUtils;
import com.badlogic.gdx.Gdx;

public class SFLockScreenPattern extends LockScreenAdapterPattern {

	@Override
	public void onDraw() {
		LockScreenUtils.setUseDebugRender(false);
		batch.begin();
		batch.setColor(1, 1, 1, 1);
		int x = 0, y = 0, w = screen_width, h = screen_height;
		if (background != null) {
			// Example: a 1080×1920 screen gives 1.78 and a 1080×2400 texture gives 2.22, so the
			// first branch sets h to 2400 and y to -240.
			float screenRatio = (float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
			float textureRatio = (float) background.getHeight() / background.getWidth();
			// scale the background to cover the screen, centering the overflow
			if (screenRatio < textureRatio) {
				h = (int) (screen_width * textureRatio);
				y = -(h - screen_height) / 2;
			} else {
				w = (int) (screen_height / textureRatio);
				x = -(w - screen_width) / 2;
			}
			batch.draw(background, x, y, w, h);
		}
		for (int i = 0; i < components.size(); i++)
			components.get(i).draw(batch, mCamera);
		batch.end();

		mCamera.update();
		batch.setProjectionMatrix(mCamera.combined);
	}

	@Override
	protected void init() {
		super.init();
		lockscreenPortraitString = "lockscreen/lock_bg2.jpg";
		lockscreenLandscapeString = "lockscreen/lock_land_bg2.jpg";
		LockScreenUtils.setUseDebugRender(false);
		// A square screen counts as portrait.
		boolean landscape = Gdx.graphics.getWidth() > Gdx.graphics.getHeight();
		onOrientationChanged(landscape);
	}
}
