/*
 * Stand-in for libGDX's Android backend (it needs Android native libraries and a GPU): an
 * activity whose initialize shows the listener in a view, run by GdxHost.
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;

import com.badlogic.gdx.ApplicationListener;

public class AndroidApplication extends Activity {
    private GdxHost host;

    /**
     * The config is ignored here; libGDX's backend reads it.
     */
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        host = new GdxHost(this, listener, this::finish);
        setContentView(host.createView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (host != null) {
            host.resume();
        }
    }

    @Override
    protected void onPause() {
        if (host != null) {
            host.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (host != null) {
            host.dispose();
        }
        super.onDestroy();
    }
}
