/*
 * A Sprite built from one texture, adding no behaviour of its own.
 */
package com.talbevio.shadowfight2.lockscreens;

import com.talbevio.graphics.components.Sprite;
import com.badlogic.gdx.graphics.Texture;

public class SFLockScreenScroller extends Sprite {

	public SFLockScreenScroller(Texture texture) {
		super(texture);
	}

}
