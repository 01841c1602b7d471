/*
 * Swipe unlock module that closes the lock screen with a sound and uses a two-texture button as
 * its scroller. It centres its background in the current rectangle, scaled to the rectangle's
 * width.
 */
package com.talbevio.shadowfight2.lockscreens;

import android.content.Context;
import android.util.Log;

import com.talbevio.graphics.components.Button;
import com.talbevio.graphics.components.MTexture;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenCash;
import com.talbevio.lockscreen.component.LockScreenSwipeModule;
import com.talbevio.sounds.MediaPlayerManager;
import com.talbevio.sounds.SoundsType;

public class SFLockScreenSwipeModule extends LockScreenSwipeModule {
	public SFLockScreenSwipeModule(Context context) {
		super(context);
		Log.i("SFLockScreenSwipeModule", "SFLockScreenSwipeModule");
	}

	@Override
	protected void onClose() {
		// finished is set before the sound and the listener call; with a null listener the close
		// call is simply skipped.
		finished = true;
		MediaPlayerManager.playSound(context, SoundsType.SWIPE_UNLOCK);
		if (listener!=null) listener.closeLockScreen();
	}

	@Override
	protected Widget getScroller() {
		MTexture sTexture = LockScreenCash.getTexture("lockscreen/lock_swipe_btn.png");
		MTexture sTextureAct = LockScreenCash.getTexture("lockscreen/lock_swipe_btn_act.png");
		return new Button(sTexture, sTextureAct, Button.ButtonMode.BUTTON);
	}
	
	@Override
	protected void updateComponent() {
		// Layout runs only while an update is pending; unlike the pattern bar, the background is
		// fitted to the rectangle's width, not its height.
		if (needUpdate) {
			super.updateComponent();
			float centerX = currentRect.left + currentRect.width() / 2;
			float centerY = currentRect.top + currentRect.height() / 2;
	
			if (background != null) {
				background.setX(centerX);
				background.setY(centerY);
				background.setScaleToWidth(currentRect.width());
			}
		}
	}
}
