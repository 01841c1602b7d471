/*
 * Pattern bar that, whenever an update is pending, places its fail and success backgrounds at the
 * centre of the current rectangle and scales both to its height.
 */
package com.talbevio.shadowfight2.lockscreens;

import android.content.Context;
import android.util.Log;

import com.talbevio.lockscreen.component.LockScreenPatternBar;

public class SFLockScreenPatternBar extends LockScreenPatternBar {


	public SFLockScreenPatternBar(Context context) {
		super(context);
		Log.i("SFLockScreenPatternBar", "SFLockScreenPatternBar");
	}
	
	@Override
	protected void updateComponent() {
		if (needUpdate) {
			super.updateComponent();
			Log.i("SFLockScreenPatternBar", "updateComponent");
			// The centre is the left edge plus half the width: a rectangle starting at 100 with
			// width 200 gives 200.
			float centerX = currentRect.left + currentRect.width() / 2;
			float centerY = currentRect.top + currentRect.height() / 2;
			if (backGroundFail != null) {
				backGroundFail.setX(centerX);
				backGroundFail.setY(centerY);
				backGroundFail.setScaleToHeight(currentRect.height());
			}
			
			if (backGroundSuccess != null) {
				backGroundSuccess.setX(centerX);
				backGroundSuccess.setY(centerY);
				backGroundSuccess.setScaleToHeight(currentRect.height());
			}
		}
	}

}
