/*
 * Swipe lock screen drawn over a layered wallpaper whose horizontal shift follows gyroscope
 * rotation. init loads the first wallpaper from the layer resource and starts the gyroscope. It
 * also registers a screen on/off receiver that stops and restarts the gyroscope. closeLockScreen
 * undoes both before notifying the lock screen manager. onSensorChanged writes shift and onDraw
 * reads it; components are drawn only once the wallpaper has loaded, or when there is none.
 */
package com.talbevio.shadowfight2.lockscreens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.talbevio.lockscreen.LockScreenAdapterSwipe;
import com.talbevio.lockscreen.LockScreenManager;
import com.talbevio.lockscreen.LockScreenUtils;
import com.talbevio.shadowfight2.R;
import com.talbevio.wallpaper.Wallpaper;
import com.talbevio.wallpaper.WallpaperParser;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import java.util.List;

public class SFLockScreenSwipe extends LockScreenAdapterSwipe implements SensorEventListener {
	Wallpaper wallpaper;
	/**
	 * Wallpaper shift, kept within 0 to 1; 0.5 is the centre and is restored on each orientation
	 * change.
	 */
	private float shift = 0.5f;
	private boolean landscape = false;

	private void enableGyroscope() {
		// Nothing is registered when the sensor service or a gyroscope is missing.
		SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			if (gyroscope != null) {
				sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_UI);
			}
		}

	}

	private void disableGyroscope() {
		SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			if (gyroscope != null) {
				Log.e("SFLockScreenSwipe", "unregisterListener");
				// Unregistering this listener removes it from every sensor it was registered for.
				sensorManager.unregisterListener(this);
			}
		}

	}

	@Override
	protected void init() {
		super.init();
		LockScreenUtils.setUseDebugRender(false);
		List<Wallpaper> wallpapers = WallpaperParser.loadResources(getContext(), R.xml.lock_bg_layers);
		if (wallpapers.size() > 0) {
			wallpaper = wallpapers.get(0);
			wallpaper.setMaxShiftX(Gdx.graphics.getWidth());
			if (!wallpaper.isLoaded()) {
				wallpaper.setListener(null);
				wallpaper.startLoading();
			}
		}
		enableGyroscope();
		// The receiver is registered on the application context, and closeLockScreen unregisters
		// it on that same context.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new LockReceiver();
		getContext().getApplicationContext().registerReceiver(mReceiver, filter);
		// Guards closeLockScreen against unregistering twice.
		registered = true;
		mPolygonBatch = new PolygonSpriteBatch();
	}

	@Override
	public void closeLockScreen() {
		Log.i("SFLockScreenSwipe", "closeLockScreen");
		disableGyroscope();
		if (registered) {
			registered = false;
			// Any failure to unregister is ignored, so closing still reaches the manager call.
			try {
				getContext().getApplicationContext().unregisterReceiver(mReceiver);
			} catch (Exception e) {
			}
		}
		LockScreenManager.getInstance(getContext()).onCloseLockScreen();
	};

	@Override
	public void onDraw() {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		mCamera.update();
		batch.setProjectionMatrix(mCamera.combined);
		mPolygonBatch.setProjectionMatrix(mCamera.combined);
		if (wallpaper != null) {
			// While the wallpaper is still loading, only it is drawn this frame and the components
			// wait.
			wallpaper.draw(batch, mPolygonBatch, shift, 0);
			if (!wallpaper.isLoaded()){
				return;
			}
		}

		batch.begin();
		for (int i = 0; i < components.size(); i++)
			components.get(i).draw(batch, mCamera);
		batch.end();
	}

	private PolygonSpriteBatch mPolygonBatch;

	@Override
	public void dispose() {
		super.dispose();
		// mPolygonBatch is created in init, so dispose expects init to have run.
		mPolygonBatch.dispose();
	}

	@Override
	protected void onOrientationChanged(boolean landscape) {
		// Stored so that onSensorChanged reads the axis matching the current orientation.
		this.landscape = landscape;
		super.onOrientationChanged(landscape);
		shift = 0.5f;
		if (wallpaper != null) {
			wallpaper.updateWallpaperOrientation();
		}

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		float values[] = event.values;

		float x = values[0];
		float y = values[1];

		// rotation speed moves the wallpaper shift, clamped to [0, 1]
		float delta = (landscape) ? x : y;
		// Example: a shift of 0.5 and a rotation rate of 1.5 give 0.5 + 1.5/30 = 0.55. A rate of
		// -30 gives -0.5, which is clamped to 0.
		shift = shift + delta / 30;

		if (shift < 0f)
			shift = 0.0f;
		else if (shift > 1f)
			shift = 1f;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	LockReceiver mReceiver;
	boolean registered;

	class LockReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The gyroscope is stopped while the screen is off and restarted when it comes back
			// on.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				disableGyroscope();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				enableGyroscope();
			}
		}
	};
}
