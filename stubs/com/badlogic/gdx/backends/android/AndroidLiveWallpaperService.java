/*
 * Stand-in for libGDX's Android backend (it needs Android native libraries and a GPU): a
 * wallpaper service whose engine runs the listener that onCreateApplication initializes, through
 * GdxHost: the surface's size, visibility, touches and the home screen's offsets.
 */
package com.badlogic.gdx.backends.android;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.ApplicationListener;

public abstract class AndroidLiveWallpaperService extends WallpaperService {
    private ApplicationListener listener;

    public abstract void onCreateApplication();

    /**
     * The configuration is ignored in this stub, while libGDX's backend applies it.
     */
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
    }

    @Override
    public Engine onCreateEngine() {
        onCreateApplication();
        final GdxHost host = new GdxHost(this, listener, () -> { });
        // This engine never calls previewStateChange or iconDropped, which libGDX's wallpaper
        // engine reports to an AndroidWallpaperListener.
        return new Engine() {
            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                host.setSize(width, height);
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    host.resume();
                } else {
                    host.pause();
                }
            }

            @Override
            public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
                if (listener instanceof AndroidWallpaperListener) {
                    ((AndroidWallpaperListener) listener).offsetChange(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
                }
            }

            @Override
            public void onTouchEvent(MotionEvent event) {
                host.touch(event);
            }

            @Override
            public void onDestroy() {
                host.dispose();
            }
        };
    }
}
