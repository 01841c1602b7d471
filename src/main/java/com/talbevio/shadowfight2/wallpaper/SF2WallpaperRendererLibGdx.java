/*
 * A libGDX live-wallpaper renderer that places a "shadow" character and plays a random animation
 * on it. The animation starts when a wallpaper is set, when the surface is resized, and once after
 * page-scroll inertia stops. The character's vertical position comes from the wallpaper ID and the
 * screen orientation, and its horizontal position follows the scroll offset. A private
 * AnimationManager is advanced every frame and cleared whenever the wallpaper is re-initialised.
 */
package com.talbevio.shadowfight2.wallpaper;

import android.content.Context;
import android.util.Log;

import com.talbevio.graphics.animations.AnimationManager;
import com.talbevio.graphics.animations.Delay;
import com.talbevio.graphics.animations.FadeWidget;
import com.talbevio.graphics.animations.Repeat;
import com.talbevio.graphics.animations.Sequence;
import com.talbevio.graphics.components.Widget;
import com.talbevio.wallpaper.Wallpaper;
import com.talbevio.wallpaper.WallpaperCharacter;
import com.talbevio.wallpaper.WallpaperImage;
import com.talbevio.wallpaper.WallpaperLayer;
import com.talbevio.wallpaper.WallpaperRendererLibGdx;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Random;

public class SF2WallpaperRendererLibGdx extends WallpaperRendererLibGdx {

	/**
	 * Set by onPageChanged and cleared by onInertiaStop, so a page change restarts the animation
	 * once, after scrolling settles.
	 */
	boolean waitStopInertia = false;
    public SF2WallpaperRendererLibGdx(Context context) {
        super(context);
        this.context = context;
        Log.i("wallpaper_render", "SF2WallpaperRenderer");
        animationManager = new AnimationManager();
    }

	/**
	 * Set in reInit; selects the row used in the charPos tables.
	 */
	String curWallpaperID = "";
	
	private AnimationManager animationManager;
	
	// Character height as a fraction of screen height: default, "Fuji", "Ice Cave"
	float[] charPosPort = new float[]{0.12f, 0.07f, 0.12f};
	/**
	 * Landscape fractions, indexed the same way as the portrait table.
	 */
	float[] charPosLand = new float[]{0.12f, 0.07f, 0.12f};
	/**
	 * Example: portrait, height 1920, ID "Fuji" gives index 1 and posY = 1920 * 0.07 = 134.4; any
	 * other ID uses index 0.
	 */
	private void updateCharPosY(){
		if (getShadow() == null)
			return;
		int index = 0;
		if (curWallpaperID.equals("Fuji"))
			index = 1;
		else if (curWallpaperID.equals("Ice Cave"))
			index = 2;
		// A square screen counts as portrait.
		if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
			getShadow().setPosY(Gdx.graphics.getHeight() * charPosLand[index]);
		}else {
			getShadow().setPosY(Gdx.graphics.getHeight() * charPosPort[index]);
		}
	}

	@Override
	public void reInit(String id) {
		// Cleared before the base re-init so fades queued for the previous wallpaper stop
		// updating.
		animationManager.clear();
        super.reInit(id);
        curWallpaperID = id;
    }

	Context context;
	
    @Override
    public void onWallpaperLoad() {
        super.onWallpaperLoad();
    }

    @Override
    public void onPageChanged(int offset, int pageCount) {
        super.onPageChanged(offset, pageCount);
        waitStopInertia = true;
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        animationManager.update(dt);
    }

    @Override
	protected void postDraw(SpriteBatch mBatch, float xoffset, float yoffset) {
    	
	}
	
	WallpaperCharacter shadow;

	protected void setWallpaper(Wallpaper wp) {
		super.setWallpaper(wp);
		
		// Dropping the cached character makes getShadow fetch it from the new wallpaper.
		shadow = null;
		updateCharPosY();
		startAnimation();
	};
	
	public void resize(int w, int h) {
		super.resize(w, h);
		startAnimation();
		updateCharPosY();
	};
    
	protected void onInertiaStop() {
		super.onInertiaStop();
		if(waitStopInertia) {
			waitStopInertia = false;
			startAnimation();
		}
	};
    
    private void startAnimation()
    {
    	if (getShadow() == null)
    		return;

    	updateCharPosY();
    	// Centre plus scroll shift. Example: width 1080, offset 0.5 and max shift 200 give 540 +
    	// 100 = 640.
    	getShadow().setPosX(Gdx.graphics.getWidth() / 2 + getOffsetX() * wallpaper.getMaxShiftX());
    	// nextInt(5) + 1 yields 1 to 5, selecting "char_anim_01" through "char_anim_05".
    	int indexChar = (new Random()).nextInt(5) + 1;
    	getShadow().getCharacter().startAnimation("char_anim_0" + indexChar, false);
    }
    
    /**
     * Linear scan of all layers; returns the first image whose ID matches, or null if none matches
     * or no wallpaper is loaded.
     */
    private WallpaperImage getWallpaperImage(String res) {
    	if(wallpaper == null)
			return null;
		for(WallpaperLayer layer : wallpaper.getLayers()) {
			for(WallpaperImage image : layer.getImages()) {
				if(image.getID().equals(res))
					return image;
			}
		}
		return null;
    }
    
    /**
     * Queues a sequence on the manager: wait "from" seconds, then a Repeat that fades the widget
     * from 0 to 1 and back to 0, each step lasting "period".
     */
    private void startAnimation(Widget widget, float from, float period) {
		animationManager.addAnimation(new Sequence(  
		new Delay(from), 
		new Repeat( 
		new FadeWidget(period,0,1.0f, new Widget[]{widget}), 
		new FadeWidget(period,1.0f,0.0f, new Widget[]{widget})
		)));
	}
	
	/**
	 * Fetches and configures the "shadow" character lazily and caches it until setWallpaper clears
	 * the cache. It returns null when no wallpaper is loaded.
	 */
	private WallpaperCharacter getShadow() {
    	if(wallpaper == null)
			return null;
		else if(shadow == null) {
			shadow = wallpaper.getCharacter("shadow");
			shadow.setAttach(false);
			shadow.setAllowOutOfScreenOffset(true);
		}
		return shadow;
    }
}
